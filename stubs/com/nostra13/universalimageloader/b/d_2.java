// Stand-in for Universal Image Loader's obfuscated log switch (b.d_2, as the app names it): a(...)
// turns the loader's debug lines on or off, b(...) all of its log lines.
package com.nostra13.universalimageloader.b;

import android.util.Log;

public class d_2 {

	private static final String TAG = "ImageLoader";
	private static volatile boolean debugLogs = false;
	private static volatile boolean logs = true;

	public static void a(boolean writeDebugLogs) {
		debugLogs = writeDebugLogs;
	}

	public static void b(boolean writeLogs) {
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
