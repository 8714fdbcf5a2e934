/*
 * Detail of one task read from a JSON object, with counts kept as strings. isFinish compares
 * task_times with task_all_times to decide whether the task is done.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 任务详情
 */
public class TaskDetailData implements Serializable{

	public String task_type = "";
	// 用户名
	public String user_name = "";
	// 任务已完成次数
	public String task_times = "";
	// 任务总共需要完成的次数
	public String task_all_times = "";
	// 任务获得积分
	public String task_points = "";
	// 任务属性 日常/特殊
	public String task_property = "";
	// 任务提示内容
	public String task_tips = "";
	
	private static final long serialVersionUID = 1L;

	public TaskDetailData() {
		
	}

	/**
	 * A null object only logs, and the fields stay as they were.
	 */
	public void parse(JSONObject jo) {
		if (jo != null) {
			task_type = JsonUtils.getString(jo, "task_type");
			user_name = JsonUtils.getString(jo, "user_name");
			task_times = JsonUtils.getString(jo, "task_times");
			task_all_times = JsonUtils.getString(jo, "task_all_times");
			task_points = JsonUtils.getString(jo, "task_points");
			task_property = JsonUtils.getString(jo, "task_property");
			task_tips = JsonUtils.getString(jo, "task_tips");
		}
		
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
	}
	
	/**
	 * Both counts must be non-empty. Then the task is finished when task_times >= task_all_times,
	 * so "4" of "4" gives true and "1" of "4" gives false.
	 */
	public boolean isFinish() {
		if (!TextUtils.isEmpty(task_all_times) && !TextUtils.isEmpty(task_times)) {
			int per_day = CommUtils.toInteger(task_all_times);
			int finish = CommUtils.toInteger(task_times);
			if (finish >= per_day) {
				return true;
			}
		}
		return false;
	}

}
