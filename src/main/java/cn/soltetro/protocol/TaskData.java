/*
 * One task record parsed from a JSON object, with counts kept as strings. isFinish and
 * getFinishTimes compare and format the finished and required counts, and getTaskProperty maps the
 * property code to a label. The static StrToDate formats a millisecond timestamp string as
 * yyyy-MM-dd.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 任务详情
 */
public class TaskData implements Serializable{

	public String task_name = "";
	public String task_id = "";
	// 任务类型
	public String task_type = "";
	// 积分
	public String task_points = "";
	// 完成任务需要的次数
	public String times_per_day = "";
	// 已完成的次数
	public String times_finish = "";
	
	public String task_remark = "";
	public String task_property = "";
	public String task_tips = "";
	// 任务有效期
	public String task_time = "";
	public String next_row = "";
	// 任务标记
	public int task_mark = -1;
	// titleType 标题类型
	public String titleType = "";
	
	private static final long serialVersionUID = 1L;

	public TaskData() {
		
	}

	public void parse(JSONObject jo) {
		if (jo != null) {
			AppLog.logTrace("taskdata " + jo);
			task_name = JsonUtils.getString(jo, "task_name");
			task_id = JsonUtils.getString(jo, "task_id");
			task_type = JsonUtils.getString(jo, "task_type");
			task_points = JsonUtils.getString(jo, "task_points");
			times_per_day = JsonUtils.getString(jo, "times_per_day");
			// times_finish is read from the "task_times" key, not from a key with its own name.
			times_finish = JsonUtils.getString(jo, "task_times");
			task_remark = JsonUtils.getString(jo, "task_remark");
			task_property = JsonUtils.getString(jo, "task_property");
			task_tips = JsonUtils.getString(jo, "task_tips");
			next_row = JsonUtils.getString(jo, "next_row");
			task_time = JsonUtils.getString(jo, "task_time");
			task_mark = JsonUtils.getInt(jo, "task_mark");
		}
		
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
	}
	
	/**
	 * Both counts must be non-empty. Then the task is finished when finish >= per_day: for example
	 * "3" of "3" gives true and "2" of "3" gives false. An empty count on either side gives false.
	 */
	public boolean isFinish() {
		if (!TextUtils.isEmpty(times_per_day) && !TextUtils.isEmpty(times_finish)) {
			int per_day = CommUtils.toInteger(times_per_day);
			int finish = CommUtils.toInteger(times_finish);
			if (finish >= per_day) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For example, times_finish "2" and times_per_day "5" give "2/5". If either value is empty,
	 * the text is "0/0".
	 */
	public String getFinishTimes() {
		if (!TextUtils.isEmpty(times_per_day) && !TextUtils.isEmpty(times_finish)) {
			return times_finish + "/" + times_per_day;
		} else {
			return "0/0";
		}
	}
	
	/**
	 * Code "102" maps to the special-task label. "101" and every other value fall back to the
	 * daily-task label.
	 */
	public String getTaskProperty()	{
		
		if (task_property.equals("101")) {
			return "日常任务";
		}
		if (task_property.equals("102")) {
			return "特殊任务";
		}
		return "日常任务";
	}
	
	/**
	 * 时间转换为 yyyy-MM-dd 格式的字符串
	 */
	public static String StrToDate(String timeStr) {
		// The input is read as milliseconds since the epoch through Date.setTime and formatted in
		// the default time zone. On any exception the result stays the empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String timeStamp = "";
		try {
			date.setTime(CommUtils.parseLong(timeStr));
			timeStamp = formatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return timeStamp;
	}

}
