/*
 * Parses the reply to a password-change request. The base class reads its own fields through
 * super.parse, then errcode and msg are read and written to the debug log.
 */
package com.chinamobile.cloudapp.cloud.mine.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class UserChangePwdData extends GeneralBaseData {
	private static final long serialVersionUID = 2L;

	public String errcode = "";
	public String msg = "";

	@Override
	public void parse(JSONObject jsonObj) {
		// On null input, errcode and msg keep their previous values, which start as empty strings,
		// and printMe still logs them.
		if (jsonObj != null) {
			super.parse(jsonObj);
			errcode = JsonUtils.getString(jsonObj, "errcode");
			msg = JsonUtils.getString(jsonObj, "msg");
		}
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe errcode: " + this.errcode);
		AppLog.logDebug("printMe msg: " + this.msg);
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
