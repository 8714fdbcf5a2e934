package com.lorvatec.monitor.net;

import android.content.Context;
import android.net.Uri;

import com.lorvatec.monitor.collect.EventRecorder;
import com.lorvatec.monitor.collect.PageRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the page and event reports of the script injected into web pages (requests to
 * EGPageStart, EGPageEnd and EGEvent with their values as query parameters) and keeps them like
 * the app's own.
 */
public final class WebEventSender {
	private static WebEventSender instance;
	private final Context context;

	private WebEventSender(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized WebEventSender getInstance(Context context) {
		if (instance == null) {
			instance = new WebEventSender(context);
		}
		return instance;
	}

	public void handleH5Message(String url) {
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		if (path == null) {
			return;
		}
		Map<String, String> info = new HashMap<String, String>();
		for (String name : uri.getQueryParameterNames()) {
			info.put(name, uri.getQueryParameter(name));
		}
		info.put("source", "h5");
		if (path.contains("EGPageStart")) {
			info.put("PST", String.valueOf(System.currentTimeMillis()));
			PageRecorder.getInstance(context).savePageInfo(info);
		} else if (path.contains("EGPageEnd")) {
			info.put("PET", String.valueOf(System.currentTimeMillis()));
			PageRecorder.getInstance(context).savePageInfo(info);
		} else if (path.contains("EGEvent")) {
			EventRecorder.getInstance(context).recordEvent(info);
		}
	}
}
