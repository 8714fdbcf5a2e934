/*
 * Rejects a call that comes under 500 ms after the last accepted one, using one static timestamp
 * shared by every caller.
 */
package cn.soltetro.utils;

public class ClickThrottle {


    private static long lastClickTime;

    /**
     *
     * @return
     * true 点击过快只处理第一下，
     * false 点击间隔大于500毫秒，每一下点击都处理
     */
    public static boolean isRapidClick(){
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 500) {
            return true;
        }
        // Only accepted clicks move the timestamp: after one accepted at 1000, a click at 1300 is
        // rejected and one at 1600 is accepted.
        lastClickTime = time;
        return false;
    }
}
