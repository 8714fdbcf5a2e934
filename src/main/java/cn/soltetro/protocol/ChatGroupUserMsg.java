/*
 * Holds one chat group member's user name, sex, nickname and photo, each copied by parse from the
 * JSON key of the same name. A null object leaves all four as empty strings.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatGroupUserMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	public String username = "";
	public String usersex = "";
	public String usernickname = "";
	public String userphoto = "";
	
	public ChatGroupUserMsg(){
		
	}
	
	public void parse(JSONObject jo) {
		if (jo != null) {
			username = JsonUtils.getString(jo, "username");
			usersex = JsonUtils.getString(jo, "usersex");
			usernickname = JsonUtils.getString(jo, "usernickname");
			userphoto = JsonUtils.getString(jo, "userphoto");
		}
	}
}
