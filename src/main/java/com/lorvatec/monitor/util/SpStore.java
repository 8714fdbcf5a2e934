package com.lorvatec.monitor.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The monitor's preferences: app key and secret, debug mode, session times, and the records
 * collected but not uploaded yet (a JSON list, with the times of its first and last record).
 */
public final class SpStore {
	private static final String PREFS = "lorvatec_monitor";
	private static SpStore instance;
	private final SharedPreferences prefs;

	private SpStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, 0);
	}

	public static synchronized SpStore getInstance(Context context) {
		if (instance == null) {
			instance = new SpStore(context);
		}
		return instance;
	}

	public void setAppKey(String appKey) {
		prefs.edit().putString("appKey", appKey).commit();
	}

	public void setAppSecret(String appSecret) {
		prefs.edit().putString("appSecret", appSecret).commit();
	}

	public void setDebugMode(boolean enabled) {
		prefs.edit().putBoolean("debugMode", enabled).commit();
	}

	/** time of the oldest record not uploaded, 0 when there is none */
	public static long getFirstTimeStamp(Context context) {
		return getInstance(context).prefs.getLong("firstTime", 0);
	}

	/** time of the newest record not uploaded, 0 when there is none */
	public static long getSecondTimeStamp(Context context) {
		return getInstance(context).prefs.getLong("secondTime", 0);
	}

	public static void setSessionStartTime(Context context, long time) {
		getInstance(context).prefs.edit().putLong("sessionStartTime", time).commit();
	}

	public static long getSessionStartTime(Context context) {
		return getInstance(context).prefs.getLong("sessionStartTime", 0);
	}

	public static void setLastKillTime(Context context, long time) {
		getInstance(context).prefs.edit().putLong("lastKillTime", time).commit();
	}

	/**
	 * Keeps record (stamped with its time as "time") for the next upload.
	 */
	public static synchronized void addRecord(Context context, JSONObject record) {
		SharedPreferences prefs = getInstance(context).prefs;
		long now = System.currentTimeMillis();
		try {
			record.put("time", now);
			JSONArray records = new JSONArray(prefs.getString("records", "[]"));
			records.put(record);
			SharedPreferences.Editor editor = prefs.edit().putString("records", records.toString()).putLong("secondTime", now);
			if (prefs.getLong("firstTime", 0) == 0) {
				editor.putLong("firstTime", now);
			}
			editor.commit();
		} catch (JSONException e) {
			Logger.info("LorvatecMonitor", "record not kept: " + e.getMessage());
		}
	}

	/**
	 * The kept records from start to end (their times), as a JSON list.
	 */
	public static synchronized String getRecords(Context context, long start, long end) {
		JSONArray selected = new JSONArray();
		try {
			JSONArray records = new JSONArray(getInstance(context).prefs.getString("records", "[]"));
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				long time = record.optLong("time");
				if (time >= start && time <= end) {
					selected.put(record);
				}
			}
		} catch (JSONException e) {
			Logger.info("LorvatecMonitor", "records unreadable: " + e.getMessage());
		}
		return selected.toString();
	}

	/**
	 * Drops the kept records up to end (they were uploaded).
	 */
	public static synchronized void removeRecords(Context context, long end) {
		SharedPreferences prefs = getInstance(context).prefs;
		JSONArray kept = new JSONArray();
		long first = 0;
		try {
			JSONArray records = new JSONArray(prefs.getString("records", "[]"));
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				if (record.optLong("time") > end) {
					kept.put(record);
					if (first == 0) {
						first = record.optLong("time");
					}
				}
			}
		} catch (JSONException e) {
			Logger.info("LorvatecMonitor", "records unreadable: " + e.getMessage());
		}
		prefs.edit().putString("records", kept.toString()).putLong("firstTime", first)
				.putLong("secondTime", first == 0 ? 0 : prefs.getLong("secondTime", 0)).commit();
	}
}
