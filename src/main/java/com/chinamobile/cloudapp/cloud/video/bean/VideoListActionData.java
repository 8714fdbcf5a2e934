/*
 * Reads three list-action values from JSON, pty and sce as strings and tid as an int, without
 * calling super.parse. Defaults are "" and 0 until a non-null object is parsed.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class VideoListActionData extends GeneralBaseData {

	public String pty = "";
	public int tid = 0;
	public String sce = "";

	private static final long serialVersionUID = 3L;

	public VideoListActionData() {

	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			pty = JsonUtils.getString(json, "pty");
			// Read with getInt rather than getString, so tid is a number and not a string like the
			// other fields.
			tid = JsonUtils.getInt(json, "tid");
			sce = JsonUtils.getString(json, "sce");
		}
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
	}

}
