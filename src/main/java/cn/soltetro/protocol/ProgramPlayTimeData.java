/*
 * One weekly broadcast slot parsed from JSON: a weekday index plus HH:mm start and end strings;
 * parse leaves dj and radio untouched.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ProgramPlayTimeData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 0 is Sunday through 6 for Saturday, as ProgramData matches it against Calendar.
	 */
	public int week = 0;
	public String start_time = "", end_time = "";
	public ArrayList<BaseData> dj = new ArrayList<BaseData>();
	public RadioData radio = new RadioData(); // 电台
	
	public void parse(JSONObject data) {
		if (data != null) {
			week =  JsonUtils.getInt(data, "week");
			start_time =  JsonUtils.getString(data, "start_time");
			end_time =  JsonUtils.getString(data, "end_time");
		}
		printMe();
	}
	
	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe week: " + week);
		AppLog.logDebug("printMe start_time: " + start_time);
		AppLog.logDebug("printMe end_time: " + end_time);
	}
}
