package com.lanvezo.app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.File;
import java.util.UUID;

/**
 * Device, app and network facts for the tracker, and the tracker's delivery settings (delivery
 * type and untracked fields, each kept per source: the "server" value wins over the "client"
 * one). Values the system refuses (permissions, missing hardware) come back as "".
 */
public final class ImeiProvider {
	private static final String SETTINGS = CipherConstants.prefsPrefix + "settings";

	public static boolean contains(String[] array, String value) {
		if (array == null) {
			return false;
		}
		for (String s : array) {
			if (s != null && s.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The tracker's app key: the one the player configuration gave (AppConfig.channel).
	 */
	public static String getAppKey() {
		return AppConfig.channel;
	}

	/**
	 * Current time in milliseconds, as text.
	 */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static void setDeliveryType(Context context, int type, String source) {
		settings(context).edit().putInt("deliveryType_" + source, type).commit();
	}

	public static int getDeliveryType(Context context) {
		SharedPreferences sp = settings(context);
		return sp.getInt("deliveryType_server", sp.getInt("deliveryType_client", 0));
	}

	/**
	 * Stores the names of the client fields not to send; null clears them for that source.
	 */
	public static void setUntracked(Context context, String[] names, String source) {
		SharedPreferences.Editor editor = settings(context).edit();
		if (names == null) {
			editor.remove("untracked_" + source);
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < names.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(names[i]);
			}
			editor.putString("untracked_" + source, sb.toString());
		}
		editor.commit();
	}

	public static String[] getExcludedParams(Context context) {
		SharedPreferences sp = settings(context);
		String names = sp.getString("untracked_server", sp.getString("untracked_client", null));
		if (names == null || names.length() == 0) {
			return new String[0];
		}
		return names.split(",");
	}

	public static String getAppName(Context context) {
		ApplicationInfo ai = context.getApplicationInfo();
		CharSequence label = context.getPackageManager().getApplicationLabel(ai);
		return label == null ? "" : label.toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersion(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	/**
	 * The IMEI; ANDROID_ID where the device gives none.
	 */
	public static String getDeviceId(Context context) {
		String id = getImei(context);
		return id.length() > 0 ? id : getAndroidId(context);
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			String id = tm == null ? null : tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * OpenUDID of this device: the id kept in "openudid_prefs" (served to other apps by
	 * OpenUDID_service), made once from ANDROID_ID or, without one, a random UUID.
	 */
	public static String getOpenUdid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("openudid_prefs", 0);
		String id = sp.getString("openudid", null);
		if (id == null) {
			id = getAndroidId(context);
			if (id.length() == 0) {
				id = UUID.randomUUID().toString().replace("-", "");
			}
			sp.edit().putString("openudid", id).commit();
		}
		return id;
	}

	public static int getPhoneType(Context context) {
		TelephonyManager tm = telephony(context);
		return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
	}

	/**
	 * "wifi", "2G", "3G", "4G", "mobile" for another mobile type, or "" when offline.
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			default:
				return "mobile";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * The serving GSM cell: count2 the MCC+MNC, count4 the LAC, count5 the cell id. Null when
	 * the cell is unknown.
	 */
	public static EventCounters getCellInfo(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			if (tm == null || !(tm.getCellLocation() instanceof GsmCellLocation)) {
				return null;
			}
			GsmCellLocation cell = (GsmCellLocation) tm.getCellLocation();
			EventCounters counters = new EventCounters();
			String operator = tm.getNetworkOperator();
			if (operator != null && operator.length() > 0) {
				counters.count2 = Integer.parseInt(operator);
			}
			counters.count4 = cell.getLac();
			counters.count5 = cell.getCid();
			return counters;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The last known position (GPS provider when useGps, else the network provider); empty
	 * strings when none is known or allowed.
	 */
	public static LocationInfo getLocation(Context context, boolean useGps) {
		LocationInfo info = new LocationInfo();
		info.latitude = "";
		info.longitude = "";
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm == null ? null
					: lm.getLastKnownLocation(useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				info.latitude = String.valueOf(location.getLatitude());
				info.longitude = String.valueOf(location.getLongitude());
			}
		} catch (Exception e) {
			// no permission: position stays unknown
		}
		return info;
	}

	public static boolean hasWifi(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
	}

	public static boolean hasGravitySensor(Context context) {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sm != null && sm.getDefaultSensor(Sensor.TYPE_GRAVITY) != null;
	}

	/**
	 * True when an su binary is on the system paths (a rooted device).
	 */
	public static boolean isJailBroken() {
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
		for (String p : paths) {
			if (new File(p).exists()) {
				return true;
			}
		}
		return false;
	}

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences(SETTINGS, 0);
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
