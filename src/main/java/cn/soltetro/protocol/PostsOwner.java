/*
 * Holds a post author's sex, username, nickname and photo strings, each empty until parse copies
 * it from a non-null JSON object; a null object leaves them unchanged.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PostsOwner implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// 性别
	public String sex = "";
	// 用户名
	public String username = "";
	// 昵称
	public String nickname = "";
	// 头像
	public String photo = "";
	
	public void parse(JSONObject json) {
		
		if(json == null)
			return;
		
		sex = JsonUtils.getString(json, "sex");
		nickname = JsonUtils.getString(json, "nickname");
		username = JsonUtils.getString(json, "username");
		photo = JsonUtils.getString(json, "photo");
	}
	
	
}
