/*
 * Static helpers that split milliseconds into whole minutes and seconds and convert dp to pixels
 * by screen density.
 */
package com.chinamobile.cloudapp.video;

import android.content.Context;

public class VideoUtils {
    /**
     * 125500 ms gives {2, 5}; minutes are not capped at 60, and leftover milliseconds are dropped.
     */
    public static int[] splitMinutesSeconds(int millSecond){
        int result[] = new int[2];
        int minutes = millSecond/1000/60;
        int seconds = millSecond/1000%60;
        result[0] = minutes;
        result[1] = seconds;
        return result;
    }

    /**
     * Adds 0.5 before truncating in order to round: 3 dp at density 1.5 gives 5.
     */
    public static int dipToPx(Context c,float dip) {
        if (c == null) {
            return 0;
        }
        final float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
