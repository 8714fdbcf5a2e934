/*
 * Keeps the alarm's settings in one private preferences file through PrefsUtil: the repeat-day
 * bitmask, the hour, the minute, a boolean option, and the chosen ring's id, photo, URL and name.
 * When a key has never been written, each getter returns a default: the workday mask, 07:30,
 * false, or the ring defaults held by AlarmRingManager. Every put commits on its own, so the
 * savers that write several fields perform several commits one after another.
 */
package cn.soltetro.alarm;

import android.content.Context;

/**
 * 闹钟设置使用的偏好设置
 *
 */
public class AlarmPrefs {
    public static final String PREF_NAME = "alarm_pre";
    
    /**
     * 既然提醒的weekday 二进制表达式
     * eg. 
     * 周一至周五   : 62 -> 0111110
     * 周六周日    : 65  -> 1000001
     * 每天       : 127 -> 1111111 
     */
    public static final String KEY_WEEKS = "alarm_weeks";
    
    public static final String KEY_HOURS = "alarm_hours";
    
    public static final String KEY_MINS = "alarm_mins";
    /**
     * 选择的等待的类型
     */
    public static final String KEY_OPTION = "alarm_option";
    
    public static final String KEY_RING_URL = "ring_url";
    
    public static final String KEY_RING_PHOTO = "ring_photo";
    
    public static final String KEY_RING_NAME = "ring_name";
    
    
    public static final String KEY_RING_ID = "ring_id";
    
    /**
     * In a repeat mask, bit i stands for AlarmWeekUtil.WEEKDAY_CODES[i], from bit 0 Sunday to bit
     * 6 Saturday. So 62 sets bits 1–5 (Monday–Friday), 65 sets bits 0 and 6, 126 sets bits 1–6 and
     * 63 sets bits 0–5. describeRepeat compares against these exact values to choose its labels.
     */
    public static int WORKDAYS = 62;
    public static int EVERYDAY = 127;
    public static int WEEKEND = 65;
    public static int WORKDAYS_PLUS_SAT = 126;
    public static int WORKDAYS_PLUS_SUN = 63;
    
    public static int DEFAULT_HOUR = 7;
    public static int DEFAULT_MINUTE = 30;
    
    /**
     * The time screen passes 0 here when its mask is -1, so confirming a time turns an alarm that
     * was off into a one-time alarm.
     */
    public static void saveAlarmTime(Context context,int weeks,int hours,int mins) {
        PrefsUtil.putInt(context, PREF_NAME, KEY_WEEKS, weeks);
        PrefsUtil.putInt(context, PREF_NAME, KEY_HOURS, hours);
        PrefsUtil.putInt(context, PREF_NAME, KEY_MINS, mins);
    }
    
    public static void saveWeeks (Context context,int weeks) {
        PrefsUtil.putInt(context, PREF_NAME, KEY_WEEKS, weeks);
    }
    
    public static void saveOption (Context context,boolean option) {
        PrefsUtil.putBoolean(context, PREF_NAME, KEY_OPTION, option);
    }
    
    /**
     * Writes all four ring fields together, so the getters below return values from the same
     * selection.
     */
    public static void saveRingSelection (Context context,String ringId,String ringPhoto,String ringUrl,String ringName) {
        PrefsUtil.putString(context, PREF_NAME, KEY_RING_URL, ringUrl);
        PrefsUtil.putString(context, PREF_NAME, KEY_RING_PHOTO, ringPhoto);
        PrefsUtil.putString(context, PREF_NAME, KEY_RING_NAME, ringName);
        PrefsUtil.putString(context, PREF_NAME, KEY_RING_ID, ringId);
    }
    
    public static String getRingId(Context context) {
        return PrefsUtil.getString(context, PREF_NAME, KEY_RING_ID, AlarmRingManager.DEFAULT_RING_ID);
    }
    
    public static String getRingUrl(Context context) {
        return PrefsUtil.getString(context, PREF_NAME, KEY_RING_URL, AlarmRingManager.DEFAULT_RING_URL);
    }
    
    public static String getRingName(Context context) {
        return PrefsUtil.getString(context, PREF_NAME, KEY_RING_NAME, AlarmRingManager.DEFAULT_RING_NAME);
    }
    
    public static String getRingPhoto(Context context) {
        return PrefsUtil.getString(context, PREF_NAME, KEY_RING_PHOTO, AlarmRingManager.DEFAULT_RING_PHOTO);
    }
    
    public static boolean getOption(Context context) {
        return PrefsUtil.getBoolean(context, PREF_NAME, KEY_OPTION, false);
    }
    
    /**
     * An unset mask reads as WORKDAYS. nextAlarmTime treats -1 as alarm off, 0 as a one-time alarm
     * and any positive value as repeating days.
     */
    public static int getWeeks(Context context){
        return PrefsUtil.getInt(context, PREF_NAME, KEY_WEEKS, WORKDAYS);
    }
    
    public static int getHour(Context context){
        return PrefsUtil.getInt(context, PREF_NAME, KEY_HOURS, DEFAULT_HOUR);
    }
    
    public static int getMinute(Context context){
        return PrefsUtil.getInt(context, PREF_NAME, KEY_MINS, DEFAULT_MINUTE);
    }
    
}
