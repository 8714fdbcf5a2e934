package com.lanvezo.app.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON objects of the tracker: ones kept in its preferences by key, and the common head of each
 * event record.
 */
public final class JsonStore {
	private static final String STORE = CipherConstants.prefsPrefix + "json";

	/**
	 * The object stored under key, or a new empty one.
	 */
	public static JSONObject read(Context context, String key) {
		String text = context.getSharedPreferences(STORE, 0).getString(key, null);
		if (text != null) {
			try {
				return new JSONObject(text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	/**
	 * A new event record of the given type with the app and device ids and the tracker's
	 * versions.
	 */
	public static JSONObject createEventJson(Context context, String type) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", type);
		json.put("app_key", ImeiProvider.getAppKey());
		json.put("_openudid", ImeiProvider.getOpenUdid(context));
		json.put("lib_version", CipherConstants.libVersion);
		json.put("protocol_version", CipherConstants.protocolVersion);
		return json;
	}
}
