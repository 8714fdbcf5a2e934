// Stand-in for the Sina Weibo SDK's ErrorInfo model: an OpenAPI error parsed from JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	public String error;
	public String error_code;
	public String request;

	/** null when the string is no JSON object (e.g. a plain message). */
	public static ErrorInfo parse(String jsonString) {
		if (jsonString == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			ErrorInfo info = new ErrorInfo();
			info.error = json.optString("error");
			info.error_code = json.optString("error_code");
			info.request = json.optString("request");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
}
