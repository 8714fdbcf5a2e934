package com.lanvezo.app.analytics;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports this device (model, system, network and ids) under the event configuration's app key
 * to the imt endpoint, or keeps it for UploadThread when it cannot go now.
 */
public final class FacilityReporter {

	public static void refreshFacility(Context context) {
		try {
			JSONObject json = JsonStore.createEventJson(context, "facility");
			json.put("e_app_key", AppConfig.sessionData);
			json.put("manufacturer", Build.MANUFACTURER);
			json.put("model", Build.MODEL);
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("network", ImeiProvider.getNetworkType(context));
			json.put("_imei", ImeiProvider.getImei(context));
			json.put("_mac", ImeiProvider.getMacAddress(context));
			json.put("package_name", ImeiProvider.getPackageName(context));
			json.put("ts", ImeiProvider.getTimestamp());
			JsonUtil.sendRecord(Tracker.handler, context, json, CipherConstants.imtEndpoint, "facility_list", CipherConstants.reqInfoType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
