/*
 * Reads the "success" and "error" strings after the base fields, replacing the "loginSuccess" and
 * "loginError" defaults; getKey returns an empty string.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class LoginData extends GeneralBaseData{
	private static final long serialVersionUID = 1L;
	public String success = "loginSuccess";
	public String error = "loginError";
	
	@Override
	public void parse(JSONObject obj) {
		super.parse(obj);
		success = JsonUtils.getString(obj, "success");
		error = JsonUtils.getString(obj, "error");
	}

	@Override
	public String getKey() {
		return "";
	}

}
