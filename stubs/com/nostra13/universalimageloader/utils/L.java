// Stand-in for Universal Image Loader's log switch (utils.L): writeDebugLogs(...) turns the
// loader's debug lines on or off, writeLogs(...) all of its log lines.
package com.nostra13.universalimageloader.utils;

import android.util.Log;

public class L {

	private static final String TAG = "ImageLoader";
	private static volatile boolean debugLogs = false;
	private static volatile boolean logs = true;

	public static void writeDebugLogs(boolean writeDebugLogs) {
		debugLogs = writeDebugLogs;
	}

	public static void writeLogs(boolean writeLogs) {
		logs = writeLogs;
	}

	public static void debug(String message) {
		if (logs && debugLogs) {
			Log.d(TAG, message);
		}
	}

	public static void warn(String message, Throwable t) {
		if (logs) {
			Log.w(TAG, message, t);
		}
	}
}
