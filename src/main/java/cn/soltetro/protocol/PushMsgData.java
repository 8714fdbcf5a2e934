/*
 * A push message parsed from JSON with an id, title, subtitle, a validity window in milliseconds,
 * a logo and actions. parse stores the server's interval_time in the PushSetting preferences and
 * getPushDuration reads it back, so the last parsed message sets the interval for later reads.
 * isValid checks the window against the clock.
 */
package cn.soltetro.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public class PushMsgData extends GeneralBaseData {
	private static final long serialVersionUID = 2L;
	
	public String showImageUrl;
	public String package_name= "", activity_name = "", logo_url = "";
	public int pushId = 0;
	public long start_time = 0, end_time = 0;
	public int logoId = 0;
	/**
	 * Used as-is when no context is available; otherwise getPushDuration replaces it with the
	 * stored value, or 3600 when none was stored.
	 */
	private int interval_time = 14400;
	
	public int fb_show=0;
	public int fb_click=0;

	
	public int getPushDuration() {
		Context context = SolteTroApplication.mContext;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("PushSetting", Context.MODE_PRIVATE);
			interval_time = sp.getInt("PushIntervalTime", 3600);
			AppLog.logDebug("PushMsgManager getPushDuration " + interval_time);
		}
	    return interval_time;
	}
	
	public String gt_task_id="";
	public String gt_msg_id = "";
	public ArrayList<Action> actionList = new ArrayList<Action>();

	@Override
	public void parse(JSONObject data) {
		if (data != null) {
			super.parse(data);
			pushId = JsonUtils.getInt(data, "id");
			// The subtitle is kept in the inherited intro field.
			intro = JsonUtils.getString(data, "subtitle");

			start_time = JsonUtils.getLong(data, "start_time");
			end_time = JsonUtils.getLong(data, "end_time");

			logoId = JsonUtils.getInt(data, "logo");
			interval_time = JsonUtils.getInt(data, "interval_time");
			logo_url= JsonUtils.getString(data, "logo_url");
			long show_time = JsonUtils.getLong(data, "show_time");
			AppLog.logDebug("Push show_time: " + show_time);
			// show_time is a delay in seconds from now, used only when no absolute start was
			// given: show_time 60 puts start_time 60000 ms after the current time.
			if (start_time == 0 && show_time > 0){
				long curTime = System.currentTimeMillis();
				start_time = curTime + show_time * 1000;
			}
			Context context = SolteTroApplication.mContext;
			if (context != null) {
				SharedPreferences sp = context.getSharedPreferences("PushSetting", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// commit writes synchronously on the calling thread.
				editor.putInt("PushIntervalTime", interval_time);
				 editor.commit();
			}
			JsonUtils.parseActions(actionList, data);
		}
		printMe();
	}

	/**
	 * Two messages are equal when their pushId matches; the other object must be a PushMsgData.
	 */
	@Override
	public boolean equals(Object o) {
		PushMsgData data = (PushMsgData)o;
		AppLog.logDebug("PushMsgData.equals " + pushId + " pushId: " + data.pushId);
		return pushId == data.pushId;
	}

	/**
	 * Valid while the current time is before end_time. Once start_time has passed, it is reset to
	 * 0, a side effect that callers will see in start_time.
	 */
	public boolean isValid() {
		boolean ret = false;
		long curTime = System.currentTimeMillis();
		AppLog.logDebug("PushMsgDataisValid curTime: " + curTime
				+ " start_time: " + start_time + " end_time: " + end_time);
		if (curTime < end_time) {
			if (curTime > start_time) {
				start_time = 0;
			}
			ret = true;
		}
		AppLog.logDebug("PushMsgDataisValid ret " + ret);
		return ret;
	}

	private void printMe() {
		AppLog.logDebug("Push printMe " + getClass().getName());
		AppLog.logDebug("Push printMe pushId: " + pushId);
		AppLog.logDebug("Push printMe title: " + name);
		AppLog.logDebug("Push printMe subtitle: " + intro);
		AppLog.logDebug("Push printMe start_time: " + start_time);
		AppLog.logDebug("Push printMe end_time: " + end_time);
		AppLog.logDebug("Push printMe logo: " + logoId);
		AppLog.logDebug("Push printMe interval_time: " + interval_time);
	}

	@Override
	public String getKey() {
		return null;
	}
}
