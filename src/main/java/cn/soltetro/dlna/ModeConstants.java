/*
 * Defines two integer flags: FLAG_SET is 1, FLAG_NONE is 0.
 */
package cn.soltetro.dlna;

public class ModeConstants {

    public static final int FLAG_SET = 1;
    public static final int FLAG_NONE = 0;
}
