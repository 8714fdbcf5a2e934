/*
 * Holds a single compile-time debug flag, fixed to false here.
 */
package cn.soltetro.utils;

public class DebugConfig {
	public static final boolean enabled = false;
}
