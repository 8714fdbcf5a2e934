/*
 * Parses the reply to an SMS request. super.parse reads the base fields, then the result string is
 * read and logged for debugging.
 */
package com.chinamobile.cloudapp.cloud.mine.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class UserGetSmsData extends GeneralBaseData {
	private static final long serialVersionUID = 2L;

	public String result = "";

	@Override
	public void parse(JSONObject jsonObj) {
		// On null input, result keeps its old value, empty at first, and is still logged.
		if (jsonObj != null) {
			super.parse(jsonObj);
			result = JsonUtils.getString(jsonObj, "result");
		}
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe result: " + this.result);
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getTitle() {
		return name;
	}
}
