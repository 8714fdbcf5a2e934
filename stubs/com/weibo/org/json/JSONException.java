package com.weibo.org.json;

/**
 * Stand-in for the JSON exception of the old Weibo client library's bundled json.org copy.
 */
public class JSONException extends Exception {
	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
