/*
 * Carries play-URL data parsed only by the superclass; the two constructors start with type codes
 * 54 and 59, but a parse with a non-null object always sets 59.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import cn.soltetro.protocol.GeneralBaseData;

import org.json.JSONObject;

public class LivePlayUrlData extends GeneralBaseData {

	private static final long serialVersionUID = 2L;

	public LivePlayUrlData() {
		type = 54;
	}

	public LivePlayUrlData(boolean isTime) {
		type = 59;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			super.parse(json);
			type = 59;
		}
	}

}
