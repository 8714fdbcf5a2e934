/*
 * Holds one chat history message: sender photo, user name, nickname and sex, the message text,
 * index, time and id, and a radio id, name, URL and logo URL. parse copies each field from the
 * JSON key of the same name. A null object leaves every field an empty string. getKey returns
 * null, and nothing else is derived.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class ChatHistoryPageData extends GeneralBaseData { // 历史对象

	private static final long serialVersionUID = 2L;
	public String userphoto = "";
	public String username = "";
	public String msg_info = "";
	public String usernickname = "";
	public String usersex = "";
	public String msg_index = "";
	
	public String msg_time = "";
	public String msg_id = "";

	public String radio_id = "";
	public String radio_name = "";
	public String radio_url = "";
	public String radio_logo_url = "";

	@Override
	public void parse(JSONObject jo) {
		if (jo != null) {
			userphoto = JsonUtils.getString(jo, "userphoto");
			username = JsonUtils.getString(jo, "username");
			msg_info = JsonUtils.getString(jo, "msg_info");
			usernickname = JsonUtils.getString(jo, "usernickname");
			usersex = JsonUtils.getString(jo, "usersex");
			msg_index = JsonUtils.getString(jo, "msg_index");

			msg_time = JsonUtils.getString(jo, "msg_time");
			msg_id = JsonUtils.getString(jo, "msg_id");

			radio_id = JsonUtils.getString(jo, "radio_id");
			radio_name = JsonUtils.getString(jo, "radio_name");
			radio_url = JsonUtils.getString(jo, "radio_url");
			radio_logo_url = JsonUtils.getString(jo, "radio_logo_url");
		}
		// Only the class name is logged, even when jo is null.
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
	}

	@Override
	public String getKey() {
		return null;
	}
}
