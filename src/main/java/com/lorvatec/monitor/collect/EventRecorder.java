package com.lorvatec.monitor.collect;

import android.content.Context;

import com.lorvatec.monitor.util.SpStore;

import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps the app's custom events for upload.
 */
public final class EventRecorder {
	private static EventRecorder instance;
	private final Context context;

	private EventRecorder(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized EventRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new EventRecorder(context);
		}
		return instance;
	}

	public void recordEvent(Map info) {
		record(context, info, "event");
	}

	/** Keeps info, marked as of type, for upload (PageRecorder's pages too). */
	static void record(Context context, Map info, String type) {
		JSONObject record = new JSONObject(info);
		try {
			record.put("type", type);
		} catch (org.json.JSONException e) {
			return;
		}
		SpStore.addRecord(context, record);
	}
}
