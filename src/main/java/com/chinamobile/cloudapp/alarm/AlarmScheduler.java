/*
 * Creates or toggles a timed-playback alarm for a radio programme, working from one static
 * currentChannel record that SelectRadio fills through setChannel and that scheduleAlarm completes
 * from the player's current play data. scheduleAlarm first validates the start time, then
 * checkExistingAlarm scans every stored alarm through matchAlarm, which leaves the last row it
 * read in the static field al. Depending on the match, the channel is saved as a new alarm
 * (parseStartTime, buildAlarmInfo) or the matched alarm is toggled through AlarmScheduler2. All
 * state is static, so every caller shares the same channel, hour and minute.
 */
package com.chinamobile.cloudapp.alarm;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.RadioItemBean;

/**
 * Manages each alarm
 */
public class AlarmScheduler {
    private Context context;
    /**
     * Rewritten by matchAlarm for each cursor row; after checkExistingAlarm returns a positive
     * result it holds the matching alarm, which scheduleAlarm then toggles by alarmId.
     */
    private static Alarm al = null;

    /**
     * Filled by parseStartTime just before saveAlarm builds the alarm; it keeps its previous value
     * when the start time has fewer than two parts.
     */
    private static int  hour = 0;
    private static int minute = 0;
    private static RadioItemBean currentChannel = new RadioItemBean();


    public static void setChannel(Context context, RadioItemBean channel) {
        currentChannel = channel;
    }

    public static RadioItemBean getChannel() {
        return currentChannel;
    }

    /**
     * 添加定时播放闹钟
     */
    public static int scheduleAlarm(Context context, String ChannelEnName, String ChannelName, String ProgrammeStartTime, String ProgrammeEndTime,
                                    String FMChannelName ,String playTime) {
        // Return codes: -100 for an invalid start time, -1 when a new alarm was saved, and 1 or 2
        // when an existing disabled or enabled alarm was toggled.
        int id = -100;
        GeneralBaseData gbd = PlayerManager.getInstance().getCurPlayData();
        // The ID and stream address come from whatever the player is playing now, not from the
        // arguments; fields not set here keep their values from setChannel.
        currentChannel.ChannelID  = gbd.id;
        currentChannel.ChannelName = ChannelName;
        currentChannel.ChannelEnName = ChannelEnName;
        currentChannel.ProgrammeName = ChannelName;
        currentChannel.ChannelAddress = gbd.url;
        currentChannel.ProgrammeStartTime = ProgrammeStartTime;
        currentChannel.playTime = playTime;

        if(!CommUtils.isValidTime(currentChannel.ProgrammeStartTime)){
            AppLog.showToast(context, context.getString(R.string.time_error), Toast.LENGTH_LONG);
            return id;
        }

        // A result of -1 means no stored alarm has the same channel ID, start time and play time.
        int result = checkExistingAlarm(context, currentChannel.ChannelID,
                currentChannel.ProgrammeStartTime,playTime);
        AppLog.logDebug("查询是否预约 ："+result);
        if (result == -1) {
            // 保存
            saveAlarm(context);
            AppLog.showToast(context, context.getString(R.string.set_timer_play_ok),
                    Toast.LENGTH_LONG);
            id = -1;
        }
        else if (result == 1) {
            // al still refers to the matched row because the scan in checkExistingAlarm stops as
            // soon as matchAlarm returns a positive value.
            AlarmScheduler2.toggleAlarm(context, al.alarmId);
            AppLog.showToast(context, context.getString(R.string.set_timer_play_ok),
                    Toast.LENGTH_LONG);
            id = 1;
        } else if (result == 2) {
            // 取消订阅
            AlarmScheduler2.toggleAlarm(context, al.alarmId);
            AppLog.showToast(context, context.getString(R.string.cancel_programme_timing),
                    Toast.LENGTH_LONG);
            id = 2;
        }
        return id;
    }

    /**
     * 判断指定id的预约节目是否存在
     */
    public static int checkExistingAlarm(Context context, String ChannelID, String StartTime,String playTime) {
        int result = -1;
        Cursor foo = AlarmScheduler2.getAlarmsCursor(context.getContentResolver());
        if (foo != null) {// 遍历所有闹钟
            // The cursor is closed whether or not a match is found; a null or empty cursor gives
            // -1.
            if (foo.moveToFirst()) {
                do {
                    result = matchAlarm(foo, ChannelID, StartTime,playTime);
                    if (result > 0) {
                        break;
                    }
                } while (foo.moveToNext());
            }
            foo.close();
        }
        return result;
    }

    private static int matchAlarm(Cursor cursor, String ChannelID, String StartTime, String playTime) {
        int result = -1;
        al = new Alarm(cursor);
        String al_curId = parseChannelId(al.address);
        String al_curTime = formatTime(al.hour, al.minutes);
        RadioItemBean bean = CommUtils.parseRadioItem(al.address);
        if (bean != null) {
            // A match needs the channel ID, the "HH:mm" time and the parsed author to all be
            // equal; the enabled flag then picks 1 for disabled or 2 for enabled.
            if (ChannelID.equals(al_curId) && StartTime.equals(al_curTime) && bean.author.equals(playTime) && !al.enabled) {
                result = 1;
            }
            else if (ChannelID.equals(al_curId) && StartTime.equals(al_curTime)&& bean.author.equals(playTime) && al.enabled) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * 取出闹钟参数中的电台id，字段不足时返回空串
     */
    private static String parseChannelId(String address) {
        String[] parts = address.split("\\|");
        // An address with fewer than eight '|' fields yields "", which never equals a real channel
        // ID, so such alarms never match.
        return parts.length >= 8 ? parts[0] : "";
    }

    private static String formatTime(int hourOfDay, int minuteOfHour) {
        // For example, 7 and 5 give "07:05", the same form that ProgrammeStartTime is compared in.
        return padTwoDigits(Integer.toString(hourOfDay)) + ":" + padTwoDigits(Integer.toString(minuteOfHour));
    }

    private static void saveAlarm(Context context) {

        parseStartTime();
        Alarm al = new Alarm();
        al.alarmId = 1;
        al.enabled = true;
        al.hour = hour;
        al.minutes = minute;
        // The enabled flag is set and no end time or interval is used, so the alarm is a single
        // start-time trigger.
        al.daysOfWeek = new DaysOfWeek(-1000 );
        al.label = getChannelName();
        al.address = buildAlarmInfo();
        al.endHour=0;
        al.endMinutes=0;
        al .intervalEnabled =false;
        AlarmScheduler2.addAlarm(context, al);
    }

    private static String getChannelName() {
        String result = "";
        if (currentChannel != null) {
            result = currentChannel.ChannelName;
        }
        return result;
    }

    /**
     * 生成节目参数
     */
    static String buildAlarmInfo() {
        String result = "";
        if (currentChannel != null) {
            // The field order matters: parseChannelId reads field 0 as the channel ID, and the
            // double "||" leaves an empty field between ChannelAvailable and FMChannelName.
            result  = currentChannel.ChannelID +
                    "|" + currentChannel.ChannelName + "|" + currentChannel.ChannelEnName + "|" + currentChannel.ChannelContent + "|"
                    + currentChannel.ChannelAreas + "|" + currentChannel.ChannelAddress + "|" + currentChannel.ChannelType + "|"
                    + currentChannel.ChannelHeat + "|" + currentChannel.ChannelSampleRate + "|" + currentChannel.ChannelBitRate + "|"
                    + currentChannel.ChannelAreasNew + "|"
                    + currentChannel.ChannelAvailable + "||"
                    + currentChannel.FMChannelName + "|" + currentChannel.isChat+"|"+currentChannel.playTime;

        }
        return result;
    }


    public static String padTwoDigits(String s) {
        // Only one-character strings are padded: "5" becomes "05", while "12" or "123" pass
        // through unchanged.
        return (s.length() == 1) ? "0" + s : s;
    }

    private static void parseStartTime() {
        String[] tStrings = new String[] { "", "" };
        if (currentChannel != null) {
            // For example, "08:30" splits into "08" and "30", giving hour 8 and minute 30.
            tStrings = currentChannel.ProgrammeStartTime.split("\\:");
        }

        try {
            if (tStrings.length >= 2) {
                hour = CommUtils.toInt(tStrings[0]);
                minute = CommUtils.toInt(tStrings[1]);
            }
        } catch (Exception e) {
            AppLog.logDebug("Data format error!:" + e);
        }
    }
}
