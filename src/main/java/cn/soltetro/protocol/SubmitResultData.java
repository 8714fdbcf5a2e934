/*
 * Result returned after submitting a task, filled from a JSON object by parse. isFinish reports
 * completion from the remaining-times count.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 提交任务完成之后返回的结果信息
 */
public class SubmitResultData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String task_points = "";
	// 剩余次数: 小于等于0表示任务已完成
	public int  left_times = 0;
	
	// 用户当前总积分
	public int total_points = 0;
	// 剩余积分
	public String left_points;
	

	public SubmitResultData() {
	}

	public void parse(JSONObject jo) {
		if (jo != null) {
			task_points = JsonUtils.getString(jo, "task_points");
			left_times = JsonUtils.getInt(jo, "left_times");
			total_points = JsonUtils.getInt(jo, "total_points");
			left_points = JsonUtils.getString(jo, "left_points");
		}
		
		printMe();
	}
	
	/**
	 * True when left_times is 0 or negative. This also holds on a fresh object, or after parse
	 * with a null object, because left_times starts at 0.
	 */
	public boolean isFinish() {
		return left_times <= 0;
	}

	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
	}
}
