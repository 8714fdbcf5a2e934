/*
 * Plain mutable holder for a type, a count and an enabled flag, defaulting to zero and false.
 */
package cn.soltetro.utils;

public class PlayParams {
	public int type = 0;
	public int count = 0;
	public boolean enabled = false;
};
