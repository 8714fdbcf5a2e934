package com.lorvatec.monitor.collect;

import android.content.Context;

import com.lorvatec.monitor.GlobalConfig;
import com.lorvatec.monitor.util.Logger;
import com.lorvatec.monitor.util.SpStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts kept records (a JSON list) with the app key to the collection server, trying the backup
 * server when the first does not answer 200; once one took them they are no longer kept.
 */
public final class Uploader {
	private final Context context;
	private final String cacheData;

	private Uploader(Context context, String cacheData) {
		this.context = context.getApplicationContext();
		this.cacheData = cacheData;
	}

	public static Uploader getInstance(Context context, String cacheData) {
		return new Uploader(context, cacheData);
	}

	public boolean upload() {
		JSONArray records;
		try {
			records = new JSONArray(cacheData);
		} catch (JSONException e) {
			return false;
		}
		if (records.length() == 0) {
			return true;
		}
		String body;
		long last = 0;
		try {
			JSONObject payload = new JSONObject();
			payload.put("appKey", GlobalConfig.appKey);
			payload.put("records", records);
			body = payload.toString();
			for (int i = 0; i < records.length(); i++) {
				last = Math.max(last, records.getJSONObject(i).optLong("time"));
			}
		} catch (JSONException e) {
			return false;
		}
		if (post(GlobalConfig.uploadUrl, body) || post(GlobalConfig.uploadUrlBackup, body)) {
			SpStore.removeRecords(context, last);
			return true;
		}
		return false;
	}

	private static boolean post(String url, String body) {
		if (url == null || url.length() == 0) {
			return false;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Logger.info(GlobalConfig.logTag, "upload to " + url + " failed: " + e.getMessage());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
