/*
 * Holds one tab's type_id and its label text. parseJson, not a parse override, fills both, and a
 * null object leaves them as "".
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MainTabTextData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String type_id = "";
	public String type_name = "";// 显示内容标签

	public void parseJson(JSONObject jsonObj) {
		if (jsonObj != null) {
			type_id = JsonUtils.getString(jsonObj, "type_id");
			type_name = JsonUtils.getString(jsonObj, "type_name");
		}
	}
}
