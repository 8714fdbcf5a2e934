package com.lanvezo.app.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the event configuration the player configuration chose (its app key and versions, see
 * AppConfig) to the imt endpoint, or keeps it for UploadThread when it cannot go now.
 */
public final class EconfReporter {

	public static void refreshEconf(Context context) {
		try {
			JSONObject json = JsonStore.createEventJson(context, "econf");
			json.put("e_app_key", AppConfig.sessionData);
			json.put("e_sv", AppConfig.eventName);
			json.put("e_svc", AppConfig.screenName);
			json.put("e_usdkv", AppConfig.sdkVersion);
			json.put("ts", ImeiProvider.getTimestamp());
			JsonUtil.sendRecord(Tracker.handler, context, json, CipherConstants.imtEndpoint, "econf_list", CipherConstants.reqInfoType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
