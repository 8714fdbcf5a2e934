/*
 * Gathers telephony, connectivity and device details for the SDK, choosing a per-SIM value where
 * it can. Most telephony getters share one shape: on a multi-SIM device they ask a
 * TelephonyInfoProvider for the current subscription id, query that subscription when the id is
 * not -1, and otherwise fall back to the default TelephonyManager. getCellLac and getCellCid build
 * on getRawCellInfo and getNetworkType, splitting the raw cell id into a low and a high bit field
 * whose width depends on whether the network is LTE. The static helpers keep no state; only the
 * lazily created singleton is shared.
 */
package mlab.android.speedvideo.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import mlab.android.speedvideo.sdk.signal.DeviceInfo;
import mlab.android.speedvideo.sdk.signal.LocationInfo;
import mlab.android.speedvideo.sdk.signal.TelephonyInfoProvider;
import mlab.android.speedvideo.sdk.signal.TelephonyUtils;

public class NetworkUtils {
	private static NetworkUtils instance;
	private static final String TAG = NetworkUtils.class.getName();

	/**
	 * Keeps the lowest 8 bits of cellInfo when networkType names LTE, otherwise the lowest 16, by
	 * cutting its binary string. Example: 74570 is 10010001101001010; with "lte" the last 8 digits
	 * 01001010 give 74, without it the last 16 give 9034. A shorter binary string is kept whole,
	 * and any exception gives -1.
	 */
	private static int lowBitsValue(int cellInfo, String networkType) {
		String cellInfoBin = Integer.toBinaryString(cellInfo);
		try {
			if (networkType != null
					&& networkType.toLowerCase().contains("lte")) {
				cellInfoBin = cellInfoBin.substring(cellInfoBin.length() - 8 > 0 ? cellInfoBin
						.length() - 8 : 0);
			} else {
				cellInfoBin = cellInfoBin.substring(cellInfoBin.length() - 16 > 0 ? cellInfoBin
						.length() - 16 : 0);
			}
			return parseBinary(cellInfoBin);
		} catch (Exception e) {
			Log.d(TAG, "", e);
		}
		return -1;
	}

	/**
	 * Reads a string of '0' and '1' digits as a binary number, adding each digit times 2 to the
	 * power of its place from the right; the double sum is narrowed to int by the compound
	 * assignment. An empty string gives 0.
	 */
	private static int parseBinary(String cellInfoBin) {
		int cellInfoInt = 0;
		for (int i = 0, j = cellInfoBin.length() - 1; i < cellInfoBin.length(); ++i, --j) {
			int bin = cellInfoBin.charAt(i) - '0';
			cellInfoInt += bin * Math.pow(2, j);
		}
		return cellInfoInt;
	}

	/**
	 * Lazily creates the shared instance on the first call; getCellLac and getCellCid are instance
	 * methods and are reached through it.
	 */
	public static NetworkUtils getInstance() {
		if (instance == null) {
			instance = new NetworkUtils();
		}
		return instance;
	}

	/**
	 * Drops the lowest 8 bits (LTE) or 16 bits (other types) and returns what remains, so it pairs
	 * with lowBitsValue. Example: 74570 gives 291 with "lte" and 1 without. When the binary string
	 * is shorter than the cut, substring throws and the result is -1; when it is exactly that
	 * long, the remainder is empty and the result is 0.
	 */
	private static int highBitsValue(int cellInfo, String netWorkType) {
		String cellInfoBin = Integer.toBinaryString(cellInfo);
		try {
			if (netWorkType != null
					&& netWorkType.toLowerCase().contains("lte")) {
				cellInfoBin = cellInfoBin.substring(0,
						cellInfoBin.length() - 8);
			} else {
				cellInfoBin = cellInfoBin.substring(0,
						cellInfoBin.length() - 16);
			}
			return parseBinary(cellInfoBin);
		} catch (Exception e) {
			Log.d(TAG, "", e);
		}
		return -1;
	}

	/**
	 * Walks every address of every network interface and keeps the last non-loopback IPv4 address
	 * seen, so with several interfaces the enumeration order decides the result. Returns an empty
	 * string when none is found or listing the interfaces throws SocketException.
	 */
	public static String getLocalIpAddress() {
		String ipAddress = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						ipAddress = inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return ipAddress;
	}

	/**
	 * True only when there is an active network and its type is Wi-Fi; no active network gives
	 * false.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null && nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a new DeviceInfo from the Build constants on each call; the sdk field gets the string
	 * form of the API level.
	 */
	public static DeviceInfo getDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setModel(Build.MODEL);
		deviceInfo.setSdk(Build.VERSION.SDK);
		deviceInfo.setRelease(Build.VERSION.RELEASE);
		deviceInfo.setBrand(Build.BRAND);
		return deviceInfo;
	}

	/**
	 * Uses the per-subscription cell id only on a multi-SIM device below Lollipop with a
	 * subscription id other than -1; in every other case it asks the provider for the cell id
	 * through the context. The result is a decimal string or null, which getCellLac and getCellCid
	 * parse.
	 */
	public static String getRawCellInfo(Context context) {
		TelephonyInfoProvider telephoninfoService = new TelephonyUtils()
				.createProvider(context);
		if (TelephonyUtils.isMultiSimEnabled(context)) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
				int subscriptionId = telephoninfoService
						.getSubscriptionId(context);
				if (-1 != subscriptionId) {
					return telephoninfoService.getCellId(subscriptionId);
				}
			}
		}
		return telephoninfoService.getCellId(context);
	}

	/**
	 * A subscription id of -1 means the provider could not resolve one, so the default
	 * TelephonyManager's network type is used instead.
	 */
	public static int getNetworkType(Context context) {
		if (TelephonyUtils.isMultiSimEnabled(context)) {
			TelephonyInfoProvider telephonInfoService = new TelephonyUtils()
					.createProvider(context);
			int subscriptionId = telephonInfoService
					.getSubscriptionId(context);
			if (-1 != subscriptionId) {
				return telephonInfoService.getNetworkType(subscriptionId);
			}
		}

		TelephonyManager telephonManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = telephonManager.getNetworkType();
		return networkType;
	}

	/**
	 * Same per-subscription-then-default order as getNetworkType, returning the provider's device
	 * id for the subscription or the default manager's.
	 */
	public static String getDeviceId(Context context) {
		if (TelephonyUtils.isMultiSimEnabled(context)) {
			TelephonyInfoProvider telephonService = new TelephonyUtils()
					.createProvider(context);
			int subscriptionId = telephonService.getSubscriptionId(context);
			if (-1 != subscriptionId) {
				return telephonService.getDeviceId(context, subscriptionId);
			}
		}

		TelephonyManager telephonManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonManager.getDeviceId();
		return imei;
	}

	public static String getSubscriberId(Context context) {
		String id = null;

		if (TelephonyUtils.isMultiSimEnabled(context)) {
			TelephonyInfoProvider telephony = new TelephonyUtils()
					.createProvider(context);
			int subscriptionId = telephony.getSubscriptionId(context);
			if (-1 != subscriptionId) {
				id = telephony.getSubscriberId(subscriptionId);
			}
		}

		// Falls back to the default manager when the per-SIM lookup is skipped, or yields null,
		// the text "null" or an empty string.
		if (null == id || "null".equals(id) || "".equals(id)) {
			TelephonyManager telephonManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = telephonManager.getSubscriberId();
		}
		return id;
	}

	/**
	 * Returns the provider's per-subscription operator when a subscription resolves; otherwise the
	 * default manager's value, or an empty string if the telephony service is unavailable.
	 */
	public static String getNetworkOperator(Context context) {
		String info = null;
		if (TelephonyUtils.isMultiSimEnabled(context)) {
			TelephonyInfoProvider callService = new TelephonyUtils()
					.createProvider(context);
			int subscriptionId = callService.getSubscriptionId(context);
			if (-1 != subscriptionId) {
				return callService.getNetworkOperator(subscriptionId);
			}
		}

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (null == telephonyManager) {
			info = "";
		} else {
			info = telephonyManager.getNetworkOperator();

			if (info.equals("")) {
				info = "";
			}
		}

		return info;
	}

	/**
	 * Per-subscription operator name when a subscription id resolves on a multi-SIM device, else
	 * the default manager's name.
	 */
	public static String getNetworkOperatorName(Context context) {
		String info = null;
		if (TelephonyUtils.isMultiSimEnabled(context)) {
			TelephonyInfoProvider callService = new TelephonyUtils()
					.createProvider(context);
			int subscriptionId = callService.getSubscriptionId(context);
			if (-1 != subscriptionId) {
				return callService.getNetworkOperatorName(subscriptionId);
			}
		}

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		info = telephonyManager.getNetworkOperatorName();

		return info;
	}

	/**
	 * Returns a LocationInfo with only its lac set. The per-subscription lac is used only on
	 * multi-SIM devices below Lollipop, where an unresolved subscription (-1) leaves lac unset;
	 * all other devices use the provider's context-based lac.
	 */
	public static LocationInfo getOperatorInfo(Context context) {
		LocationInfo location = new LocationInfo();

		if (TelephonyUtils.isMultiSimEnabled(context)
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			TelephonyInfoProvider telephonyService = new TelephonyUtils()
					.createProvider(context);
			int subscriptionId = telephonyService.getSubscriptionId(context);
			if (-1 != subscriptionId) {
				location.setLac(telephonyService.getLac(subscriptionId));
			}
		} else {
			TelephonyInfoProvider telephonInfoService = new TelephonyUtils()
					.createProvider(context);
			String lac = telephonInfoService
					.getLac(context);
			location.setLac(lac);
		}

		return location;
	}

	/**
	 * Treats the network as LTE only when getNetworkType returns NETWORK_TYPE_LTE, then takes the
	 * low bits of the raw cell id through lowBitsValue. A null or non-numeric cell id makes
	 * parseInt throw, which is logged and gives -1; zero or negative ids also give -1.
	 */
	public final int getCellLac(Context context) {
		String networkType = null;
		if (this.getNetworkType(context) == TelephonyManager.NETWORK_TYPE_LTE) {
			networkType = "lte";
		}
		String cellInfo = getRawCellInfo(context);
		try {
			int cellInfoInt = Integer.parseInt(cellInfo);
			return cellInfoInt <= 0 ? -1 : lowBitsValue(cellInfoInt,
					networkType);
		} catch (Exception e) {
			Log.d(TAG, cellInfo + "");
		}
		return -1;
	}

	/**
	 * Counterpart of getCellLac that returns the bits above the low field via highBitsValue, with
	 * the same -1 results for missing, non-numeric or non-positive cell ids.
	 */
	public final int getCellCid(Context context) {
		String networkType = null;
		if (this.getNetworkType(context) == TelephonyManager.NETWORK_TYPE_LTE) {
			networkType = "lte";
		}
		String cellInfo = getRawCellInfo(context);
		try {
			int cellInfoInt = Integer.parseInt(cellInfo);
			return cellInfoInt <= 0 ? -1 : highBitsValue(cellInfoInt,
					networkType);
		} catch (Exception e) {
			Log.d(TAG, cellInfo + "");
		}
		return -1;
	}
}
