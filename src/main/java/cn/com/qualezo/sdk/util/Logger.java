package cn.com.qualezo.sdk.util;

import android.util.Log;

/**
 * Log output of the ad SDK, under one tag.
 */
public final class Logger {
	private static final String TAG = "MplusSdk";

	public static void log(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
