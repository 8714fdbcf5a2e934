package com.lanvezo.app.config.fetch;

import android.content.Context;

import com.lanvezo.app.net.ChannelInfo;

/**
 * Keeps the service configuration that verification fetched in the SDK's preferences
 * ("com.lanvezo.player", key "config"), off the calling thread.
 */
public final class ConfigFetchThread extends Thread {
	private final Context context;

	public ConfigFetchThread(Context context) {
		super("ConfigFetchThread");
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		String json = ChannelInfo.getConfig();
		if (json != null && json.length() > 0) {
			context.getSharedPreferences("com.lanvezo.player", 0).edit().putString("config", json).commit();
		}
	}
}
