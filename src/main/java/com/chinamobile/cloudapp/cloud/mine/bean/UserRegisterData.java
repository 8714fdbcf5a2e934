/*
 * Holds the parsed form of a JSON reply, adding a status string to the base fields and logging it
 * after each parse.
 */
package com.chinamobile.cloudapp.cloud.mine.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class UserRegisterData extends GeneralBaseData {
	private static final long serialVersionUID = 2L;
	public String status = "";

	@Override
	public void parse(JSONObject data) {
		// On a null object nothing is read and status keeps its old value, yet printMe still logs.
		if (data != null) {
			super.parse(data);
			status = JsonUtils.getString(data, "status");

		}
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe status: " +status);
	}
	@Override
	public String getTitle() {
		return name;
	}
	@Override
	public String getKey() {
		return null;
	}
}
