/*
 * Holds a post's parent community, parsed from a JSON object; a null object leaves every field
 * unchanged.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PostsCommunityInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String logo;
	public String name;
	public String post_count;
	public String user_conut;
	public boolean is_gaged;
	
	public void parse(JSONObject json) {
		if(json == null)
			return;
		
		id = JsonUtils.getString(json, "id");
		logo = JsonUtils.getString(json, "logo");
		name = JsonUtils.getString(json, "name");
		post_count = JsonUtils.getString(json, "post_count");
		user_conut = JsonUtils.getString(json, "user_conut");
		// True only for the exact string "true"; "TRUE", "1" or a missing key give false.
		is_gaged = TextUtils.equals("true", JsonUtils.getString(json, "is_gaged"));
	}
}
