package cn.com.qualezo.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers and network facts sent with requests and given to ad pages. Each getter
 * answers "" when the value is not available, never null.
 */
public final class DeviceInfo {
	private static String userAgent;

	public static void setUserAgent(String agent) {
		userAgent = agent;
	}

	/** The web view's user agent, once a controller has read it; null before. */
	public static String getUserAgent() {
		return userAgent;
	}

	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getImei(Context context) {
		try {
			if (PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				return nonNull(tm.getDeviceId());
			}
		} catch (Exception e) {
			Logger.error("getImei " + e.getMessage());
		}
		return "";
	}

	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getMac(Context context) {
		try {
			if (PermissionUtil.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
				WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wm.getConnectionInfo();
				return info == null ? "" : nonNull(info.getMacAddress());
			}
		} catch (Exception e) {
			Logger.error("getMac " + e.getMessage());
		}
		return "";
	}

	@SuppressLint("HardwareIds")
	public static String getAaid(Context context) {
		return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/** First non-empty of IMEI, MAC address and Android id. */
	public static String getDeviceId(Context context) {
		String id = getImei(context);
		if (id.length() == 0)
			id = getMac(context);
		if (id.length() == 0)
			id = getAaid(context);
		return id;
	}

	/** Operator code (MCC+MNC) of the SIM. */
	public static String getMnc(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return nonNull(tm.getSimOperator());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOperator(Context context) {
		return getMnc(context);
	}

	/** "wifi", "mobile" (with the subtype name when known) or "" when offline or unknown. */
	@SuppressLint("MissingPermission")
	public static String getNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return "";
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return "wifi";
			String sub = info.getSubtypeName();
			return sub == null || sub.length() == 0 ? "mobile" : "mobile_" + sub;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNetworkType(Context context) {
		return getNetwork(context);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
