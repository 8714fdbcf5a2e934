package com.weibo.org.json;

/**
 * Stand-in for the JSONObject of the old Weibo client library's bundled json.org copy (its
 * methods under the library's short names); it hands on to org.json.
 */
public class JSONObject {
	final org.json.JSONObject json;

	public JSONObject(String source) throws JSONException {
		try {
			json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	/** getBoolean */
	public boolean b(String key) throws JSONException {
		try {
			return json.getBoolean(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** getInt */
	public int d(String key) throws JSONException {
		try {
			return json.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** getJSONArray */
	public JSONArray e(String key) throws JSONException {
		try {
			return new JSONArray(json.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** getJSONObject */
	public JSONObject f(String key) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** getString */
	public String h(String key) throws JSONException {
		try {
			return json.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** has */
	public boolean i(String key) {
		return json.has(key);
	}

	/** isNull */
	public boolean j(String key) {
		return json.isNull(key);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
