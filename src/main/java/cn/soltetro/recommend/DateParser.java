/*
 * Parses minute-precision timestamps in the pattern yyyy-MM-dd HH:mm into epoch milliseconds,
 * using the default time zone of SimpleDateFormat.
 */
package cn.soltetro.recommend;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateParser {

    /**
     * 解析时间, 格式1： 2014-11-02 20:30
     * @param   str 时间字符串
     * @return  毫秒时间，解析失败返回0
     */
    @SuppressLint("SimpleDateFormat")
	public static long parseDateTime(String str) {
        long time = 0;
        try {
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = df1.parse(str);
            time = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return time;
    }
}
