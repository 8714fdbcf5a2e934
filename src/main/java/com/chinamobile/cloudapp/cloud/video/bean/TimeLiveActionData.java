/*
 * Parses a live action entry: the superclass reads the shared fields, then live_status is taken
 * from the JSON and the type code becomes 120.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class TimeLiveActionData extends GeneralBaseData {
	public static final String TAG_REMP = "rtmp";
	public String live_status;

	private static final long serialVersionUID = 3L;

	/**
	 * Sets no type, so code 120 appears only after parse gets a non-null object.
	 */
	public TimeLiveActionData() {
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			super.parse(json);
			type = 120;
			live_status = JsonUtils.getString(json, "live_status");
		}
		// Logs the class name on every call, including a null json.
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
	}

}
