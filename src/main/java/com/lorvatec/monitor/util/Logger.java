package com.lorvatec.monitor.util;

import android.util.Log;

import com.lorvatec.monitor.GlobalConfig;

/**
 * The monitor's log: info always, debug only in debug mode.
 */
public final class Logger {

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void debug(String tag, String message) {
		if (GlobalConfig.debugMode) {
			Log.d(tag, message);
		}
	}
}
