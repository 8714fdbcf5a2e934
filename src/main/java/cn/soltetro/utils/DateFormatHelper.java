/*
 * Converts between date strings and Date values with SimpleDateFormat, building a new formatter on
 * each call. convertDateFormat chains parseDate and then formatDate to rewrite a string from one
 * pattern into another, for example from "yyyy-MM-dd" to "dd/MM/yyyy".
 */
package cn.soltetro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatHelper { 

    /** 
	 * 将一种格式转换为另一种格式
     */ 
    public static String convertDateFormat(String dateTime, String dateFormat, String newDateFormat) 
    { 
	    // Stays empty if parsing or formatting throws, because the exception is only printed, so
	    // callers get "" on any failure.
	    String newDate = "";
	
		try {
			Date date = parseDate(dateTime, dateFormat);
			newDate = formatDate(date, newDateFormat);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	
	    return newDate; 
    } 

    /**
     * 把日期格式化成想要的字符串
     * @param date
     * @param format
     * @return
     */
    public static String formatDate(Date date, String format) {
        // This overload catches nothing, so an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 根据格式转换字符串成日期
     * @param strDate
     * @param pattern
     * @return
     * @throws Exception
     */
    public static Date parseDate(String strDate, String pattern) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Throws ParseException when the start of the text does not match the pattern.
        return sdf.parse(strDate);
    }

    /**
     * 把日期格式化成想要的字符串
     * @param timeInMillis
     * @param format
     * @return
     */
    public static String formatDate(long timeInMillis, String format) {
    	Date date = new Date(timeInMillis);
    	// Unlike the Date overload, errors here are caught and give "".
    	String dateStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            dateStr = sdf.format(date);
        }catch(Exception e) {
        	e.printStackTrace();
        }
        return dateStr;
    }

}
