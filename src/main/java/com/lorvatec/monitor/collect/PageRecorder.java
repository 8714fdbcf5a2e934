package com.lorvatec.monitor.collect;

import android.content.Context;

import com.lorvatec.monitor.util.SpStore;

import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps the pages shown (with their start and end times, PST and PET) for upload.
 */
public final class PageRecorder {
	private static PageRecorder instance;
	private final Context context;

	private PageRecorder(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PageRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new PageRecorder(context);
		}
		return instance;
	}

	public void savePageInfo(Map info) {
		JSONObject record = new JSONObject(info);
		try {
			record.put("type", "page");
		} catch (org.json.JSONException e) {
			return;
		}
		SpStore.addRecord(context, record);
	}
}
