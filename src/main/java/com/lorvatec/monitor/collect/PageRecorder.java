package com.lorvatec.monitor.collect;

import android.content.Context;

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
		EventRecorder.record(context, info, "page");
	}
}
