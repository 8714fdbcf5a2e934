package cn.com.qualezo.sdk.track.core;

import android.content.Context;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.model.entity.TouchInfo;
import cn.com.qualezo.sdk.util.DownloadHelper;
import cn.com.qualezo.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends tracking requests: for an event code, every URL that the material and the ad list under
 * that code, with the touch placeholders filled in, one GET each off the main thread.
 */
public final class TrackManager {
	private static TrackManager instance;
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	private final Context context;

	private TrackManager(Context context) {
		this.context = context;
	}

	public static synchronized TrackManager getInstance(Context context) {
		if (instance == null)
			instance = new TrackManager(context.getApplicationContext());
		return instance;
	}

	public static void sendTrack(Context context, int eventCode, AdData ad, AdContent content, TouchInfo touch) {
		final List<String> urls = new ArrayList<String>();
		if (content != null && content.getTrackingMap() != null && content.getTrackingMap().get(eventCode) != null)
			urls.addAll(content.getTrackingMap().get(eventCode));
		if (ad != null && ad.getTrackingMap() != null && ad.getTrackingMap().get(eventCode) != null)
			urls.addAll(ad.getTrackingMap().get(eventCode));
		for (String url : urls) {
			if (url == null || url.length() == 0)
				continue;
			if (touch != null) {
				url = url.replace("$(TOUCH_START_X)", String.valueOf(touch.getStartX()))
						.replace("$(TOUCH_START_Y)", String.valueOf(touch.getStartY()))
						.replace("$(TOUCH_END_X)", String.valueOf(touch.getEndX()))
						.replace("$(TOUCH_END_Y)", String.valueOf(touch.getEndY()));
			}
			final String target = url;
			sender.execute(new Runnable() {
				@Override
				public void run() {
					try {
						DownloadHelper.request(target);
					} catch (Exception e) {
						Logger.error("track " + target + " error " + e.getMessage());
					}
				}
			});
		}
	}
}
