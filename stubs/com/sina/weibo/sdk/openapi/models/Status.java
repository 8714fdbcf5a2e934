// Stand-in for the Sina Weibo SDK's Status model: one Weibo post parsed from OpenAPI JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Status {

	public String created_at;
	public String id;
	public String text;

	/** null when the string is no JSON object. */
	public static Status parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			return null;
		}
	}

	static Status parse(JSONObject json) {
		Status status = new Status();
		status.created_at = json.optString("created_at", "");
		status.id = json.optString("id", "");
		status.text = json.optString("text", "");
		return status;
	}
}
