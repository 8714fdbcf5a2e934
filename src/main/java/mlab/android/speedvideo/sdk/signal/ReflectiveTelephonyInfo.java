/*
 * Implements TelephonyInfoProvider by reaching per-SIM telephony calls through reflection. The
 * constructor calls a no-argument getDefault on the runtime class of the system TelephonyManager
 * and keeps the returned object; each per-SIM getter then looks up a method of the same name on
 * that object's class and invokes it with a subscription id. On API 21 exactly those methods take
 * a long built by getSubscriptionIdLong, on other levels an int from getSubscriptionIdInt. Without
 * the object, the per-SIM getters return null, -1 or, for getSubscriptionId, 0 at once, and
 * reflection failures are caught and mapped to the same defaults; getCellId(Context) and
 * getLac(Context) ignore the object and query the default manager.
 */
package mlab.android.speedvideo.sdk.signal;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.lang.reflect.Method;

import mlab.android.speedvideo.sdk.network.NetworkUtils;

public class ReflectiveTelephonyInfo implements TelephonyInfoProvider {
	private static String TAG = ReflectiveTelephonyInfo.class.getName();
	/**
	 * Object returned by getDefault, or null when the lookup failed; every per-SIM method checks
	 * it first and returns its default when it is null.
	 */
	private Object dualSimManager = null;

	/**
	 * Looks up getDefault on the class named by the manager's runtime class, so the method is
	 * found on whatever subclass the device supplies. Exceptions are only logged, leaving
	 * dualSimManager null.
	 */
	public ReflectiveTelephonyInfo(Context context) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = null;
		try {
			Class<?> telephonyClass = null;
			operator = telephony.getClass().getName();
			telephonyClass = Class.forName(operator);
			Method getDefaultMethod = telephonyClass.getMethod("getDefault");
			dualSimManager = getDefaultMethod.invoke(telephony, (Object[]) null);
		} catch (Exception e) {
			Log.d(TAG, "", e);
		}
		if (dualSimManager == null) {
			Log.d(TAG, "");
		}
	}

	/**
	 * sub id
	 */
	@Override
	public final int getSubscriptionId(Context context) {
		// 0 is returned as-is when no dual-SIM object is available.
		int subscriptionId = 0;
		if (dualSimManager == null) {
			return subscriptionId;
		} else {
			// From Lollipop on, the data subscription is guessed by comparing the default
			// manager's network type with SIM 0's: equal means 0, different means 1. Example:
			// default 13 and SIM 0 13 give 0; SIM 0 reporting 3, or -1 after a failed lookup,
			// gives 1.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (NetworkUtils.getInstance().getDeviceInfo().getBrand()
						.toLowerCase().contains("")) {
					TelephonyManager telephonManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					int networkType = telephonManager.getNetworkType();
					int dataState = this
							.getNetworkType(0);
					if (networkType == dataState) {
						subscriptionId = 0;
					} else {
						subscriptionId = 1;
					}
					return subscriptionId;
				}
				if (NetworkUtils.getInstance().getDeviceInfo().getBrand()
						.toLowerCase().contains("oppo")
						|| NetworkUtils.getInstance().getDeviceInfo()
								.getBrand().toLowerCase().contains("vivo")) {
					TelephonyManager telephonManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					int networkType = telephonManager.getNetworkType();
					if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
						return 1;
					} else {
						int dataState = getNetworkType(0);
						if (networkType == dataState) {
							subscriptionId = 0;
						} else {
							subscriptionId = 1;
						}
					}
					return subscriptionId;
				}
				try {
					Class<?> phoneClass = Class.forName(dualSimManager
							.getClass().getName());

					Class<?> parameterTypes[];
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
						parameterTypes = new Class<?>[] { long.class };
					} else {
						parameterTypes = new Class<?>[] { int.class };
					}
					Method getDataStateMethod = phoneClass.getMethod("getDataState",
							parameterTypes);
					Object parameters[];
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
						parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
								.getSubscriptionIdLong(1) };
					} else {
						parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
								.getSubscriptionIdInt(1) };
					}
					Integer dataState = (Integer) getDataStateMethod.invoke(dualSimManager,
							parameters);
					if (dataState.equals(TelephonyManager.DATA_CONNECTED)) {
						subscriptionId = 1;
					} else {
						subscriptionId = 0;
					}
				} catch (Exception e) {
					// keep the default subscription
				}

			} else {
				try {
					Class<?> phoneClass = Class.forName(dualSimManager
							.getClass().getName());
					Method getPreferredDataSubscriptionMethod = phoneClass
							.getMethod("getPreferredDataSubscription");
					subscriptionId = (Integer) getPreferredDataSubscriptionMethod
							.invoke(dualSimManager);
				} catch (Exception e) {
					Log.d(TAG, e.getMessage() + "");
					// -1 makes the NetworkUtils callers skip the per-SIM path and answer from the
					// default TelephonyManager.
					subscriptionId = -1;
				}
			}
		}

		return subscriptionId;
	}

	/**
	 * operator name
	 */
	@Override
	public final String getNetworkOperatorName(int simId) {
		// Looks up getNetworkOperatorName with a long parameter on API 21 and an int elsewhere,
		// passing simId converted to match; a failed lookup, a failed call or a null result
		// (toString then throws) is logged and returns null.
		String info = null;
		if (dualSimManager == null) {
			return null;
		} else {
			try {
				Class<?> telephonyClass = Class.forName(dualSimManager
						.getClass().getName());
				Class<?> parameterTypes[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameterTypes = new Class<?>[] { long.class };
				} else {
					parameterTypes = new Class<?>[] { int.class };
				}
				Method getNetworkOperatorNameMethod = telephonyClass.getMethod(
						"getNetworkOperatorName", parameterTypes);
				Object parameters[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdLong(simId) };
				} else {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdInt(simId) };
				}
				info = getNetworkOperatorNameMethod.invoke(dualSimManager, parameters)
						.toString();

			} catch (Exception e) {
				Log.d(TAG, "", e);
			}
		}
		return info;
	}

	/**
	 * imei
	 */
	@Override
	public final String getDeviceId(Context context, int slot) {
		// Unlike the other per-SIM getters, the method is always looked up with an int parameter.
		// If the reflective call fails or returns null or the text "null" in any letter case, the
		// default manager's device id is used, so only a missing dual-SIM object returns null
		// without trying the default manager.
		String info = null;
		if (dualSimManager == null) {
			return null;
		} else {
			try {
				Class<?> telephonyClass = Class.forName(dualSimManager
						.getClass().getName());
				Method getDeviceIdMethod = telephonyClass.getMethod("getDeviceId",
						int.class);
				Object parameters[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					// API 21's getDeviceId takes the slot as an int, as looked up above
					parameters = new Object[] { slot };
				} else {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdInt(slot) };
				}
				info = getDeviceIdMethod.invoke(dualSimManager, parameters).toString();
			} catch (Exception e) {
			}
			if (info == null || info.toLowerCase().equals("null")) {
				TelephonyManager telephonManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				info = telephonManager.getDeviceId();
			}
			Log.d(TAG, "imei is :" + info);
		}
		return info;

	}

	/**
	 * network type
	 */
	@Override
	public final int getNetworkType(int simId) {
		// -1 stands for both a missing dual-SIM object and any reflection failure;
		// getSubscriptionId compares this result with the default manager's type.
		int networkType = -1;
		if (dualSimManager == null) {
			return -1;
		} else {
			try {
				Class<?> telephonyClass = Class.forName(dualSimManager
						.getClass().getName());
				Class<?> parameterTypes[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameterTypes = new Class<?>[] { long.class };
				} else {
					parameterTypes = new Class<?>[] { int.class };
				}
				Method getNetworkTypeMethod = telephonyClass.getMethod("getNetworkType",
						parameterTypes);
				Object parameters[];

				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdLong(simId) };
				} else {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdInt(simId) };
				}
				networkType = (Integer) getNetworkTypeMethod.invoke(dualSimManager,
						parameters);
			} catch (Exception e) {
				Log.d(TAG, "" + e.getMessage());
				return -1;
			}
		}
		return networkType;
	}

	/**
	 * base station
	 */
	@Override
	public final String getCellId(Context context) {
		// Uses the default manager rather than the dual-SIM object, calling getCellLocation
		// reflectively. GSM locations give the cell id and CDMA ones the base station id, both as
		// decimal strings; any other type, a null location or an exception gives null.
		TelephonyManager telephonMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Class<?> phoneClass = Class.forName(telephonMgr.getClass()
					.getName());
			Method getCellLocationMethod = phoneClass.getMethod("getCellLocation");
			CellLocation cellLocation = (CellLocation) getCellLocationMethod
					.invoke(telephonMgr);
			if (cellLocation instanceof GsmCellLocation) {
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
				return "" + gsmCellLocation.getCid();
			} else if (cellLocation instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
				return "" + cdmaCellLocation.getBaseStationId();
			}
		} catch (Exception e) {
			Log.d(TAG, "");
		}
		return null;
	}

	/**
	 * lac
	 */
	@Override
	public final String getLac(Context context) {
		// Same lookup as getCellId(Context); GSM gives the location area code, while CDMA gives
		// the network id and system id joined by a dash, e.g. 5 and 13 become "5-13".
		TelephonyManager telephonMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Class<?> phoneClass = Class.forName(telephonMgr.getClass()
					.getName());
			Method getCellLocationMethod = phoneClass.getMethod("getCellLocation");
			CellLocation cellLocation = (CellLocation) getCellLocationMethod
					.invoke(telephonMgr);
			if (cellLocation instanceof GsmCellLocation) {
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
				return "" + gsmCellLocation.getLac();
			} else if (cellLocation instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
				return cdmaCellLocation.getNetworkId() + "-"
						+ cdmaCellLocation.getSystemId();
			}
		} catch (Exception e) {
			Log.d(TAG, "");
		}
		return null;
	}

	/**
	 * operator
	 */
	@Override
	public final String getNetworkOperator(int simId) {
		String info = null;
		if (dualSimManager == null) {
			return null;
		} else {
			try {
				Class<?> telephonyClass = Class.forName(dualSimManager
						.getClass().getName());
				Class<?> parameterTypes[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameterTypes = new Class<?>[] { long.class };
				} else {
					parameterTypes = new Class<?>[] { int.class };
				}
				Method getNetworkOperatorMethod;
				// Up to API 21 the per-SIM method is named getNetworkOperator; above it
				// getNetworkOperatorForSubscription is looked up instead, while the parameter type
				// still follows the API 21 long/int rule.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
					getNetworkOperatorMethod = telephonyClass.getMethod("getNetworkOperator",
							parameterTypes);
				} else {
					getNetworkOperatorMethod = telephonyClass.getMethod(
							"getNetworkOperatorForSubscription", parameterTypes);
				}
				Object parameters[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdLong(simId) };
				} else {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdInt(simId) };
				}
				info = getNetworkOperatorMethod.invoke(dualSimManager, parameters)
						.toString();
			} catch (Exception e) {
				Log.d(TAG, e.getMessage() + "");
			}
		}
		return info;
	}

	/**
	 * imsi
	 */
	@Override
	public final String getSubscriberId(int simId) {
		// A null return from the reflective call makes toString throw, which is logged and leaves
		// null; NetworkUtils.getSubscriberId then falls back to the default manager.
		String info = null;
		if (dualSimManager == null) {
			return null;
		} else {
			try {
				Class<?> telephonyClass = Class.forName(dualSimManager
						.getClass().getName());
				Class<?> parameterTypes[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameterTypes = new Class<?>[] { long.class };
				} else {
					parameterTypes = new Class<?>[] { int.class };
				}
				Method getSubscriberIdMethod = telephonyClass.getMethod(
						"getSubscriberId", parameterTypes);
				Object parameters[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdLong(simId) };
				} else {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdInt(simId) };
				}
				Object objUaImsi = getSubscriberIdMethod.invoke(dualSimManager,
						parameters);
				info = objUaImsi.toString();
			} catch (Exception e) {
				Log.d(TAG, e.getMessage() + "");
			}
		}
		return info;
	}

	/**
	 * base station
	 */
	@Override
	public final String getCellId(int simId) {
		// Per-SIM form of getCellId(Context): invokes getCellLocation with the subscription on the
		// dual-SIM object and maps GSM and CDMA results the same way; info is never assigned, so
		// every other outcome returns null.
		String info = null;
		if (dualSimManager == null) {
			return null;
		} else {
			try {
				Class<?> telephonyClass = Class.forName(dualSimManager
						.getClass().getName());
				Class<?> parameterTypes[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameterTypes = new Class<?>[] { long.class };
				} else {
					parameterTypes = new Class<?>[] { int.class };
				}
				Method getCellLocationMethod = telephonyClass.getMethod(
						"getCellLocation", parameterTypes);

				Object parameters[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdLong(simId) };
				} else {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdInt(simId) };
				}
				CellLocation cellLocation = (CellLocation) getCellLocationMethod.invoke(
						dualSimManager, parameters);
				if (cellLocation instanceof GsmCellLocation) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
					return "" + gsmCellLocation.getCid();
				} else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					return "" + cdmaCellLocation.getBaseStationId();
				}
			} catch (Exception e) {
				Log.d(TAG, "", e);
			}
		}
		return info;
	}

	/**
	 * lac
	 */
	@Override
	public final String getLac(int simId) {
		// Per-SIM form of getLac(Context) with the same GSM and CDMA mapping, and null for other
		// location types or failures.
		String info = null;
		if (dualSimManager == null) {
			return null;
		} else {
			try {
				Class<?> telephonyClass = Class.forName(dualSimManager
						.getClass().getName());
				Class<?> parameterTypes[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameterTypes = new Class<?>[] { long.class };
				} else {
					parameterTypes = new Class<?>[] { int.class };
				}
				Method getCellLocationMethod = telephonyClass.getMethod(
						"getCellLocation", parameterTypes);
				Object parameters[];
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdLong(simId) };
				} else {
					parameters = new Object[] { mlab.android.speedvideo.sdk.upload.NetworkUtils
							.getSubscriptionIdInt(simId) };
				}
				CellLocation cellLocation = (CellLocation) getCellLocationMethod.invoke(
						dualSimManager, parameters);
				if (cellLocation instanceof GsmCellLocation) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
					return "" + gsmCellLocation.getLac();
				} else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					return cdmaCellLocation.getNetworkId() + "-"
							+ cdmaCellLocation.getSystemId();
				}
			} catch (Exception e) {
				Log.d(TAG, "");
			}
		}
		return info;
	}
}
