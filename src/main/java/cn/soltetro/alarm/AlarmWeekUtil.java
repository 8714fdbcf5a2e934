/*
 * Helpers for the seven-bit repeat mask, where bit i stands for WEEKDAY_CODES[i] (bit 0 Sunday to
 * bit 6 Saturday), and for working out when the alarm next rings. toggleWeekBit, weekListToMask
 * and maskToFlags convert between the mask and per-day selections, and describeRepeat turns a mask
 * into the label shown on the time screen. nextAlarmTime reads the hour, minute and mask from
 * AlarmPrefs, then calls dayOffsetToday for a one-time alarm or daysUntilNextAlarm for a repeating
 * one.
 */
package cn.soltetro.alarm;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmWeekUtil {
    public static int[] WEEKDAY_CODES = new int[] { Calendar.SUNDAY,
        Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
        Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY };
    
    /**
     * Sets or clears one bit. For example, weeks 62 with index 6 checked gives 62|64 = 126, and
     * index 1 unchecked gives 62&~2 = 60.
     */
    public static int toggleWeekBit(int weeks, int index, boolean checked) {
       return checked ? (weeks | (1 << index)) : weeks & ~(1 << index);
    }
    
    /**
     * Each list entry is used as a bit index, so [1, 2] gives 6. A duplicate entry changes
     * nothing, since OR is idempotent.
     */
    public static int weekListToMask(List<Integer> pickedDates) {
        int days = 0;
        for(int code : pickedDates) {
           days |= (1 << code);
        }
        return days;
    }
    
    /**
     * Returns seven flags with index 0 for Sunday, built by inserting at the front while counting
     * down. For example, 65 gives true, five falses, true. Any negative mask, such as -1 (off),
     * gives all false.
     */
    public static List<Boolean> maskToFlags(int checkFlag) {
        List<Boolean> positionFlags = new ArrayList<Boolean>();
        for (int i = WEEKDAY_CODES.length - 1; i >= 0; i--) {
            if (checkFlag >= 0 && ((1 << i) & checkFlag) != 0) {
                positionFlags.add(0, true);
            } else {
                positionFlags.add(0, false);
            }
        }
        return positionFlags;
    }
    
    /**
     * Zero or negative gives the no-repeat label, and the five named masks get fixed labels. Any
     * other mask lists the default locale's short weekday names, separated by commas. For example,
     * 6 gives Monday and Tuesday.
     */
    public static String describeRepeat(int weeks) {
        String desc = "不重复";
        StringBuilder splitter = new StringBuilder();
        if (weeks > 0) {
            if(weeks == AlarmPrefs.EVERYDAY) {
                desc = "每天";
            }
            else if(weeks == AlarmPrefs.WORKDAYS) {
                desc = "工作日";
            }
            else if(weeks == AlarmPrefs.WEEKEND) {
                desc = "周末";
            }
            else if(weeks == AlarmPrefs.WORKDAYS_PLUS_SAT) {
                desc = "工作日、周六";
            }
            else if(weeks == AlarmPrefs.WORKDAYS_PLUS_SUN) {
                desc = "工作日、周日";
            }   
            else {
                DateFormatSymbols symbols = new DateFormatSymbols();
                String[] daysOfWeek = symbols.getShortWeekdays();
                if (daysOfWeek != null) {
                    for(int i=0; i < daysOfWeek.length; i ++) {
                        if (((weeks & (1 << i)) != 0)) {
                            String day = daysOfWeek[WEEKDAY_CODES[i]];
                            if(!TextUtils.isEmpty(day)) {
                                splitter.append(day).append(",");
                            }
                        }
                    }
                    // Removes the comma left after the last day name.
                    desc = splitter.substring(0, splitter.length() - 1).toString();
                }
            }
        }
        return desc;
    }
    
   
    /**
     * 下次闹钟响起的时刻
     * @param context
     * @return
     */
    public static long nextAlarmTime(Context context) {
        // Returns 0 when the mask is -1. A one-time alarm is set for second 0, a repeating one for
        // second 10. Example: on Wednesday at 08:00, with the alarm at 07:30 and mask 62, the
        // offset is 1, so the result is Thursday at 07:30:10. Calendar.add carries the day over
        // month and year ends.
        long timeInMillis = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMins = calendar.get(Calendar.MINUTE);
        int alarmHours = AlarmPrefs.getHour(context);
        int alarmMins = AlarmPrefs.getMinute(context);
        int weeks = AlarmPrefs.getWeeks(context);
        //闹钟被置为不提醒...
        if (weeks == -1) {
            return 0;
        } else if (weeks == 0) {
            // 只执行一次
            int dayOffset = dayOffsetToday(currentHours, currentMins, alarmHours,alarmMins);
            calendar.set(Calendar.HOUR_OF_DAY, alarmHours);
            calendar.set(Calendar.MINUTE, alarmMins);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
            timeInMillis = calendar.getTimeInMillis();
        } else {
            //周期性执行
            int dayOffset = daysUntilNextAlarm(currentDay, weeks,currentHours ,currentMins,alarmHours,alarmMins);
            calendar.set(Calendar.HOUR_OF_DAY, alarmHours);
            calendar.set(Calendar.MINUTE, alarmMins);
            calendar.set(Calendar.SECOND, 10);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
            timeInMillis = calendar.getTimeInMillis();
        }
        return timeInMillis;
    }
    
    /**
     * 得出距闹钟下次响起的天数
     * @param currentDay
     * @param weeks
     * @param currentHours
     * @param currentMins
     * @param alarmHours
     * @param alarmMins
     * @return
     */
    public static int daysUntilNextAlarm(int currentDay, int weeks,int currentHours,int currentMins,int alarmHours,int alarmMins) {
        int candidate = 0;
        if (weeks == 0) {
            return candidate;
        }

        int earliestDay = 0;
        for (int i = 0; i < WEEKDAY_CODES.length; i ++) {
            int dayBit = (1 << i);
            if ((weeks & dayBit) == 0)
                continue;
            int day = WEEKDAY_CODES[i];

            // keep track of earliest day in case we don't find another day
            if (earliestDay == 0) {
                earliestDay = day;
            }
            if (currentDay == day) {
                // Today counts only if the alarm time is still ahead. At 08:00 with a 07:30 alarm
                // the test holds and today is skipped; at exactly 07:30 it also holds, so the
                // alarm moves to its next day.
                if(currentHours >= alarmHours && !(currentHours==alarmHours && currentMins < alarmMins )){
                }else {
                    candidate = day;
                    break;
                }
            } else if (currentDay < day) {
                candidate = day;
                break;
            }
        }

        // No selected day is left this week, so the result wraps to the earliest selected day. For
        // example, on Saturday (7) after the alarm time with mask 62, the earliest day is Monday
        // (2), giving 2 + 7 - 7 = 2.
        if (candidate == 0 && earliestDay != 0 ) {
            return earliestDay + 7 - currentDay;
        }
        return candidate - currentDay;
    }
    
    /**
     * 是否在当天生效，currentHours:当前的小时时刻,currentMins:当前的分钟时刻,alarmHours:　闹钟响起的小时时刻
     *　alarmMins:闹钟　响起的分钟时刻
     * @param currentHours
     * @param currentMins
     * @param alarmHours
     * @param alarmMins
     * @return
     */
    public static int dayOffsetToday (int currentHours,int currentMins,int alarmHours,int alarmMins) {
        // Returns 0 when the alarm time is still ahead today and 1 otherwise. For a 07:30 alarm,
        // 07:29 gives 0, while 07:30 and 09:00 give 1.
        if(currentHours == alarmHours ) {
            if(currentMins < alarmMins) {
                return 0; 
            } else {
                return 1;
            }
        } else if(currentHours <= alarmHours ){
            return 0; 
        } else {
            return 1;
        }
    }
    
    /**
     * Copies the asset in 1 KB chunks. Any exception is caught and ignored, so a failed copy
     * returns normally and may leave a partial file.
     */
    public static void copyAssetToFile(Context context , String assetName , String destFile) {
        try {  
            OutputStream out = new FileOutputStream(destFile);
            InputStream in = context.getAssets().open(assetName);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            in.close();
            out.close();
        } catch (Exception e) {
        }
    }
    
}
