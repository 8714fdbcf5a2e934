package com.weibo.android.model;

import com.weibo.org.json.JSONException;
import com.weibo.org.json.JSONObject;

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
			if (data.i("idstr")) {
				uid = data.h("idstr");
			} else if (data.i("id")) {
				uid = data.h("id");
			}
			if (data.i("screen_name")) {
				screenName = data.h("screen_name");
			}
			if (data.i("name")) {
				name = data.h("name");
			}
			if (data.i("profile_image_url")) {
				profileImageUrl = data.h("profile_image_url");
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
