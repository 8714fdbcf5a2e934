/*
 * Models one radio program parsed from JSON. parse fills the times, playback links, station, DJ
 * list, weekly slots in play_time and the replay list, then rewrites introduction to add a
 * schedule built by getAllProgram. The weekly slots drive getNextProgramPlayTimeData, which picks
 * the next upcoming slot by weekday and HH:mm. isCurProgram and isBackProgram compare the
 * program's own start_time and end_time with the clock as HH:mm strings. getDownLoadName joins
 * name, a date chosen by backDate and the time range into a label.
 */
package cn.soltetro.protocol;

import android.content.Context;
import android.text.TextUtils;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramData extends GeneralBaseData {
	private static final long serialVersionUID = 2L;

	public String special_area = "", start_time = "", end_time = "", played_time = "", 
			playback_url = "", playback_aac = "";
	public String backDate = ""; // "0" 表示当天，其他表示前一天
	public int downloadState = -10; // 下载状态
	public String comment_count = ""; // 评论数目

	public ArrayList<ProgramPlayTimeData> play_time = new ArrayList<ProgramPlayTimeData>();
	public ArrayList<DjData> dj = new ArrayList<DjData>();

	public AodListData aodListData = new AodListData(); // 回播列表
	public RadioData radio = new RadioData(); // 电台

	@Override
	public void parse(JSONObject data) {
		if (data != null) {
			super.parse(data);
			// Marks the item as type 3.
			type = 3;
			start_time = JsonUtils.getString(data, "start_time");
			end_time = JsonUtils.getString(data, "end_time");
			special_area = JsonUtils.getString(data, "special_area");
			// 播放地址
			playback_url = JsonUtils.getString(data, "playback_url");
			playback_aac = JsonUtils.getString(data, "playback_aac");

			// The inherited url is set to the playback address, replacing any value super.parse
			// stored, so code that reads url gets the stream.
			url = playback_url;

			comment_count = JsonUtils.getString(data, "comment_count");
			// 电台信息
			radio.parse(JsonUtils.getJSONObject(data, "radio"));

			JSONArray array = JsonUtils.getJSONArray(data, "play_time");
			// Each slot is added before it is parsed; a JSONException ends the loop and is
			// swallowed, and the slots already added stay in the list.
			try{
				if (array != null && array.length() > 0) {

					for (int i = 0; i < array.length(); i++) {
						ProgramPlayTimeData t = new ProgramPlayTimeData();
						play_time.add(t);
						t.parse((JSONObject) array.get(i));
					}
				}
			}catch (JSONException e)
			{
			}
			try{
				array = JsonUtils.getJSONArray(data, "dj");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						DjData t = new DjData();
						t.parse((JSONObject) array.get(i));
						dj.add(t);
					}
				}
			}catch (JSONException e)
			{
			}
			// The replay list is parsed from the same top-level object, not from a nested key.
			aodListData.parse(data);
			// Introduction becomes eight spaces, the original text and the 播出时段 heading, followed
			// by one line per slot when any slot exists.
			StringBuffer sb = new StringBuffer();
			sb.append("        ");
			sb.append(introduction);
			sb.append("\n播出时段");
			String str = getAllProgram();
			if (!TextUtils.isEmpty(str)) {
				sb.append("\n");
				sb.append(str);
			}
			introduction = sb.toString();
		}
		// Logs even when data is null.
		printMe();
	}

	public String getAllProgram() {
		StringBuffer sb = new StringBuffer();
		Context c = SolteTroApplication.mContext;
		// Index matches Calendar.DAY_OF_WEEK minus one, so week 0 is Sunday; slots with week 7 or
		// more are left out of the text.
		String[] _week_ = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// Both branches give the same labels, so the text does not depend on whether the context
		// is set.
		if (c != null) {
			_week_[0] = "周日";
			_week_[1] = "周一";
			_week_[2] = "周二";
			_week_[3] = "周三";
			_week_[4] = "周四";
			_week_[5] = "周五";
			_week_[6] = "周六";
		}
		for (int i = 0; i < play_time.size(); i++) {
			ProgramPlayTimeData data = play_time.get(i);
			if (data.week < _week_.length) {
				sb.append(_week_[data.week]).append(" ");
				// Each line reads like 周一 08:00-09:00.
				sb.append(data.start_time).append("-").append(data.end_time);
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Returns today's first slot if its start is still ahead. Otherwise it scans weekdays from
	 * tomorrow, wrapping modulo 7, and returns the first slot found, which may be today's again
	 * after a full week. Example: on Wednesday at 20:00 with a Wednesday 19:00 slot, 1200 >= 1140,
	 * so the scan starts at Thursday.
	 */
	public ProgramPlayTimeData getNextProgramPlayTimeData() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		ProgramPlayTimeData data = checkProgram(day, play_time);
		if (data != null) {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			String[] times = data.start_time.split(":");
			if (times.length == 2) {
				int h = CommUtils.parseInt(times[0]);
				int m = CommUtils.parseInt(times[1]);
				if (hour * 60 + minute < h * 60 + m) {
					return data;
				}
				// Only a well-formed H:M start moves the scan to tomorrow; otherwise day stays at
				// today and the loop returns today's slot.
				day = day + 1;
			}
		}
		data = null;
		for (int i = day; i <= day + 7; i++) {
			data = checkProgram(i % 7, play_time);
			if (data != null) {
				break;
			}
		}
		// With no slots at all, a new slot carrying the program's own times is returned, so the
		// result is never null.
		if (data == null) {
			data = new ProgramPlayTimeData();
			data.start_time = start_time;
			data.end_time = end_time;
		}
		return data;
	}

	/**
	 * Returns the first slot for the weekday, or null; later slots on the same day are never
	 * chosen.
	 */
	private ProgramPlayTimeData checkProgram(int day,
			ArrayList<ProgramPlayTimeData> play_time) {
		ProgramPlayTimeData data = null;
		for (int i = 0; i < play_time.size(); i++) {
			if (play_time.get(i).week == day) {
				data = play_time.get(i);
				break;
			}
		}
		return data;
	}

	private String getTimestamp() {
		String timestamp = "";
		timestamp = new SimpleDateFormat("HH:mm").format(new Date());
		return timestamp;
	}

	/**
	 * Compares zero-padded HH:mm values as strings. When end precedes start the program runs past
	 * midnight: times before end count as current, and end gets 24 added so evening times compare.
	 * Example 22:00-02:00: 01:00 is current, 23:00 lies between 22:00 and 26:00 and is current,
	 * 03:00 is not.
	 */
	public boolean isCurProgram() {
		String end = end_time;
		String cur = getTimestamp();
		if (end_time.compareTo(start_time) < 0) {
			if (cur.compareTo(end_time) < 0) {
				return true;
			}
			String[] ts = end.split(":");
			if (ts.length == 2) {
				Integer val = CommUtils.parseInt(ts[0]) + 24;
				end = val.toString() + ":" + ts[1];
			}
		}
		if (cur.compareTo(start_time) >= 0 && cur.compareTo(end) < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True once the current HH:mm is strictly after start_time, compared as strings, whatever
	 * end_time is.
	 */
	public boolean isBackProgram() {
		if (getTimestamp().compareTo(start_time) > 0) {
			return true;
		} else {
			return false;
		}
	}

	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe type: " + type);
		AppLog.logDebug("printMe start_time: " + start_time);
		AppLog.logDebug("printMe end_time: " + end_time);
	}

	@Override
	public String getKey() {
		return null;
	}

	/**
	 * Each name gets a leading space, so DJs A and B give " A B".
	 */
	public String getDJ(){
		String dj_names="";
		if (this.dj != null) {
				for (int j = 0; j < this.dj.size(); j++) {
					dj_names += " " + this.dj.get(j).name;
				}
		}
		return dj_names;
	}

	public String getLogo(){
		String logo_url = "";
		if (radio != null){
			logo_url = radio.logo;
		}
		return logo_url;
	}

	/**
	 * backDate "0" dates the label today and any other value yesterday. Colons in the times become
	 * & and the times are embedded in the SimpleDateFormat pattern. So a program named News
	 * running 08:00-09:00 gives News_, then the yyyy-MM-dd date, then 08&00-09&00.
	 */
	public String getDownLoadName(){
		String result = "";
		if (backDate.equals("0"))
		{
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd "+start_time.replace(":","&")+"-"+end_time.replace(":","&"));
			String str = df.format(date);
			result = name + "_" + str;
		}
		else
		{
			Date d = new Date();
			Calendar c = new GregorianCalendar();
			c.setTime(d);
			c.add(Calendar.DATE, -1); // minus number would decrement the days
			Date date = c.getTime();

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd "+start_time.replace(":","&")+"-"+end_time.replace(":","&"));
			String str = df.format(date);
			result = name + "_" + str;
		}
		return result;
	}
}
