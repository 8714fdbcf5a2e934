/*
 * Empty public class in the utils package; it declares no members.
 */
package cn.soltetro.utils;

public class Placeholder {
}
