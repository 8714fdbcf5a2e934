/*
 * User points summary. parse copies total, spent and remaining points from a JSON object as
 * strings, and the empty defaults remain when the object is null.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户积分信息
 */
public class TastUserInfo implements Serializable {
	// 总积分
	public String total_points;
	// 花费的积分
	public String spend_points;
	// 剩余积分
	public String left_points;

	public TastUserInfo() {
		total_points = "";
		spend_points = "";
		left_points = "";
	}

	public void parse(JSONObject jo) {
		if (jo != null) {
			total_points = JsonUtils.getString(jo, "total_points");
			spend_points = JsonUtils.getString(jo, "spend_points");
			left_points = JsonUtils.getString(jo, "left_points");
		}

		printMe();
	}

	private void printMe() {
	}

	private static final long serialVersionUID = 1L;

}
