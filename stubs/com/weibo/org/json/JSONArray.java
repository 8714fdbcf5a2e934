package com.weibo.org.json;

/**
 * Stand-in for the JSONArray of the old Weibo client library's bundled json.org copy (its
 * methods under the library's short names); it hands on to org.json.
 */
public class JSONArray {
	final org.json.JSONArray json;

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	/** getJSONObject */
	public JSONObject f(int index) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
