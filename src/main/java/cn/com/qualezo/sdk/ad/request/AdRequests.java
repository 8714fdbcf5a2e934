package cn.com.qualezo.sdk.ad.request;

import android.content.Context;
import android.os.Build;

import cn.com.qualezo.sdk.ad.model.AdType;
import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.com.qualezo.sdk.model.constant.AdRequestExtra;
import cn.com.qualezo.sdk.util.DeviceInfo;
import cn.com.qualezo.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON bodies of the init and ad requests. Each returns "" when the body cannot be built.
 */
public final class AdRequests {
	/** Init request of a slot: the slot id with the app and device facts. */
	public static String buildDeviceInfo(Context context, String slotId) {
		try {
			JSONObject json = device(context);
			json.put("adspace_id", slotId);
			return json.toString();
		} catch (JSONException e) {
			Logger.error("buildDeviceInfo " + e.getMessage());
			return "";
		}
	}

	/** Ad request of a slot of type adType, sized width x height, with the slot's targeting. */
	public static String buildAdRequest(Context context, AdType adType, String targetParams, int width, int height,
			String userParam, int timeoutSeconds, int retryCount, AdRequestExtra[] extras) {
		try {
			JSONObject json = device(context);
			json.put("type", adType.getName());
			json.put("target", targetParams);
			json.put("sw", width);
			json.put("sh", height);
			json.put("user", userParam);
			json.put("timeout", timeoutSeconds);
			json.put("retry", retryCount);
			json.put("lat", String.valueOf(AdConstants.latitude));
			json.put("lng", String.valueOf(AdConstants.longitude));
			if (extras != null) {
				for (AdRequestExtra extra : extras)
					json.put(extra.getKey(), extra.getValue());
			}
			return json.toString();
		} catch (JSONException e) {
			Logger.error("buildAdRequest " + e.getMessage());
			return "";
		}
	}

	private static JSONObject device(Context context) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pkg", context.getPackageName());
		json.put("os", "android");
		json.put("osv", String.valueOf(Build.VERSION.SDK_INT));
		json.put("brand", Build.BRAND);
		json.put("model", Build.MODEL);
		json.put("net", DeviceInfo.getNetwork(context));
		json.put("mnc", DeviceInfo.getMnc(context));
		json.put("imei", DeviceInfo.getImei(context));
		json.put("mac", DeviceInfo.getMac(context));
		json.put("aaid", DeviceInfo.getAaid(context));
		json.put("ua", DeviceInfo.getUserAgent());
		json.put("sdkv", "3.0.1");
		return json;
	}
}
