/*
 * Converts between HH:MM:SS or MM:SS strings and whole seconds for positions, durations and seek
 * targets.
 */
package cn.soltetro.dlna;

import android.text.TextUtils;

public class TimeFormat {

    /**
     * Example: "01:02:03" gives 3723 and "02:03" gives 123; other field counts or empty input give
     * 0, and a bad field keeps what was already added, so "00:01:05.5" gives 60.
     */
    public static int parseDuration(String time) {
        int result = 0;
        if(!TextUtils.isEmpty(time)) {
            String temp[] = time.split(":");
            try {
                // 播放时间视频和音频 的两种格式要区分开来
                if(temp.length == 3) {
                    result += 60 * 60 * Integer.parseInt(temp[0]);
                    result += 60 * Integer.parseInt(temp[1]);
                    result += Integer.parseInt(temp[2]);
                }else if(temp.length == 2){
                    result += 60 * Integer.parseInt(temp[0]);
                    result += Integer.parseInt(temp[1]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Example: 95 gives "00:01:35", 3725 gives "01:02:05", zero or less gives "00:00:00", and 100
     * hours or more gives "99:59:59".
     */
    public static String formatDuration(int seconds) {
        String result;

        if(seconds <= 0){
            return result = "00:" + padTwoDigits(0) + ":" + padTwoDigits(0);
        }

        int mins = seconds / 60;
        if (mins < 60) {
            int secs = seconds % 60;
            result = "00:" + padTwoDigits(mins) + ":" + padTwoDigits(secs);
        } else {
            int hours = mins / 60;

            if (hours > 99) {
                result = "99:59:59";
            } else {
                mins = mins % 60;
                int secs = seconds - hours * 60 * 60 - mins * 60;
                result = padTwoDigits(hours) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(secs);
            }
        }
        return result;
    }

    /**
     * 0 to 9 gain a leading zero and 10 to 60 pass through; anything else prints "00".
     */
    public static String padTwoDigits(int value) {
        if (value >= 0 && value < 10) {
            return "0" + Integer.toString(value);
        } else if (value >= 10 && value <=60) {
            return "" + value;
        } else {
            return "00";
        }
    }
}
