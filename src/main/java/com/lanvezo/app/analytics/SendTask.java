package com.lanvezo.app.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps a record that was not sent: each entry of {listKey: [record, ...]} becomes a row of the
 * dataType table, which UploadThread sends later.
 */
final class SendTask implements Runnable {
	private final Context context;
	private final JSONObject record;
	private final String dataType;

	SendTask(Context context, JSONObject record, String dataType) {
		this.context = context;
		this.record = record;
		this.dataType = dataType;
	}

	@Override
	public void run() {
		try {
			DatabaseHelper db = new DatabaseHelper(context);
			Iterator<String> keys = record.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONArray entries = record.getJSONArray(key);
				for (int i = 0; i < entries.length(); i++) {
					db.insert(key, entries.getJSONObject(i).toString(), dataType);
				}
			}
			db.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			Log.e("HMT==SQLiteException", e.getMessage());
		}
	}
}
