/*
 * Wraps android.util.Log behind one static switch. Each level method logs only when enabled is
 * true, and its message is source, an underscore, the tag from levelTag, another underscore, then
 * msg. logLong splits long text into 4000-character pieces so that each piece goes out as its own
 * debug entry.
 */
package cn.soltetro.utils;

import android.util.Log;

public class DebugLog {
    /**
     * Global switch shared by every method here. While it is false, nothing reaches Log and the
     * level methods return 0.
     */
    public static boolean enabled = false;

    /**
     * Returns what Log.v returns, or 0 when logging is disabled. The same rule holds for the four
     * methods that follow.
     */
    public static int verbose(String strTag, String source, String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.v(strTag, source + "_" + levelTag("v") + "_" + msg);
    }

    public static int debug(String strTag, String source, String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.d(strTag, source + "_" + levelTag("d") + "_" + msg);
    }

    public static int info(String strTag, String source, String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.i(strTag, source + "_" + levelTag("i") + "_" + msg);
    }

    public static int warn(String strTag, String source, String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.w(strTag, source + "_" + levelTag("w") + "_" + msg);
    }

    public static int error(String strTag, String source, String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.e(strTag, source + "_" + levelTag("e") + "_" + msg);
    }
    
    /**
     * Always returns an empty string, so a line comes out as source + "__" + msg, for example
     * "Player__started".
     */
    private static String levelTag(String tag){
    	return "";
    }
    
    /**
     * loginfo must not be null, because trim is called on it before anything is checked.
     */
    public static void logLong(String strTag, String loginfo){
    	if (!enabled) {
            return ;
        }
        // Example with a trimmed length of 9000: begin 0 gives 0..4000, begin 4000 gives
        // 4000..8000, and begin 8000 gives substring(8000), since 9000 <= 12000.
        final int segmentSize = 4 * 1000;
        String message =  loginfo.trim();
        int length = message.length();
        int begin = 0;
        String segment = null;
        while (begin < length) {
            // the end index of the sub string will always be less than length
            if (length <= begin + segmentSize) {
                segment = message.substring(begin);
            } else {
                int idx = begin + segmentSize;
                segment = message.substring(begin, idx);
            }
            begin += segmentSize;
            // Each piece is trimmed again, so whitespace at a split point is lost. A null tag
            // falls back to "str".
            Log.d(strTag == null ? "str" : strTag, segment.trim());
        }
    }
}
