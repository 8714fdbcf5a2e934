/*
 * Reads mobilephone, nickname and register_name from a JSON reply after super.parse has filled the
 * base fields, then logs the class name and phone number.
 */
package com.chinamobile.cloudapp.cloud.mine.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class UserInfoData extends GeneralBaseData {
	private static final long serialVersionUID = 2L;

	public String mobilephone = "";
	public String nickname = "";
	public String register_name = "";

	@Override
	public void parse(JSONObject jsonObj) {
		if (jsonObj != null) {
			super.parse(jsonObj);
			mobilephone = JsonUtils.getString(jsonObj, "mobilephone");
			nickname = JsonUtils.getString(jsonObj, "nickname");
			register_name = JsonUtils.getString(jsonObj, "register_name");
		}
		printMe();
	}

	/**
	 * Only mobilephone is logged, under the label author; nickname and register_name are not
	 * printed.
	 */
	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe author: " + this.mobilephone);
	}

	@Override
	public String getKey() {
		return null;
	}

	/**
	 * Returns the name field inherited from GeneralBaseData, so the title depends on what
	 * super.parse stored.
	 */
	@Override
	public String getTitle() {
		return name;
	}
}
