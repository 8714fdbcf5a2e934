package cn.com.qualezo.sdk.ad.util;

import android.os.Environment;

/**
 * Settings of the SDK. serverUrl is where init and ad requests go.
 */
public final class AdConstants {
	public static String serverUrl = "https://ads.example";
	/** Material folder on external storage; %s is the app's package name. */
	public static String materialDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/%s/cache/mplus";
	/** Version of the mraid.js held in the app's files, null until one is saved. */
	public static String mraidVersion = null;
	/** How long a slot's init config is used before it is fetched again, in milliseconds. */
	public static long configLifetime = 30 * 60 * 1000L;
	/** How long a downloaded material is kept, in seconds. */
	public static long materialLifetime = 7 * 24 * 60 * 60L;
	/** Whether the SDK may ask for the device location. */
	public static boolean locationEnabled = true;
	/** Whether the in-app browser opens with its toolbar shown. */
	public static boolean browserToolbarShown = true;
	public static final double DEFAULT_LAT = 0.0;
	public static final double DEFAULT_LNG = 0.0;
	/** Last known device location, set by LbsManager. */
	public static double latitude = DEFAULT_LAT;
	public static double longitude = DEFAULT_LNG;
}
