/*
 * Points result for a viewed task, parsed from a JSON object into three strings that start empty.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 视图任务获取积分的数据
 */
public class TaskOfPointsData implements Serializable {
	public String total_points;
	public String rank;
	public String available_points;

	public TaskOfPointsData() {
		total_points = "";
		rank = "";
		available_points = "";
	}

	/**
	 * Fields are read from the keys download_url, duration and played_time, which fill
	 * available_points, total_points and rank in that order. printMe logs the values under those
	 * key names.
	 */
	public void parse(JSONObject jo) {
		if (jo != null) {
			available_points = JsonUtils.getString(jo, "download_url");
			total_points = JsonUtils.getString(jo, "duration");
			rank = JsonUtils.getString(jo, "played_time");
		}
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe download_url: " + available_points);
		AppLog.logDebug("printMe duration: " + total_points);
		AppLog.logDebug("printMe played_time: " + rank);
	}

	private static final long serialVersionUID = 1L;

}
