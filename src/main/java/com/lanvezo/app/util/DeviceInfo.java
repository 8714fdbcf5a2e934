package com.lanvezo.app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers read by the player SDK. A value the system refuses (no permission, no
 * hardware) is null.
 */
public final class DeviceInfo {

	/**
	 * MAC address of the Wi-Fi interface, "AA:BB:..." form.
	 */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifi == null) {
				return null;
			}
			WifiInfo info = wifi.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The telephony device id (IMEI/MEID); ANDROID_ID where the device has none.
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			id = null;
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}
}
