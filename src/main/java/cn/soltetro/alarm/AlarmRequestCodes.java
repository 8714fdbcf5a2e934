/*
 * Intent extra key plus request and result codes that carry the repeat mask between the alarm
 * screens.
 */
package cn.soltetro.alarm;

/**
 * Startactivityforresult所使用的requestcode
 */
public class AlarmRequestCodes {
    
    public static final String EXTRA_WEEKS = "weeks";

    public static final int DATE_REQUEST_CODE = 11100;
    public static final int DATE_RESULT_CODE  = 11101; 
}
