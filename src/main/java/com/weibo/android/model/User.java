package com.weibo.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user as a status carries it ("user" of a status).
 */
public class User {
	private String uid = "";
	private String screenName = "";
	private String name = "";
	private String profileImageUrl = "";

	/**
	 * Fills the fields present in data. Returns 1, or -1 when a value is not readable.
	 */
	public int parseWeiboUser(JSONObject data) {
		try {
			if (data.has("idstr")) {
				uid = data.getString("idstr");
			} else if (data.has("id")) {
				uid = data.getString("id");
			}
			if (data.has("screen_name")) {
				screenName = data.getString("screen_name");
			}
			if (data.has("name")) {
				name = data.getString("name");
			}
			if (data.has("profile_image_url")) {
				profileImageUrl = data.getString("profile_image_url");
			}
			return 1;
		} catch (JSONException e) {
			return -1;
		}
	}

	public String getUid() {
		return uid;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getName() {
		return name;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}
}
