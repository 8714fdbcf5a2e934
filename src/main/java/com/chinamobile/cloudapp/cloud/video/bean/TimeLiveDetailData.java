/*
 * Holds the details of a timed live event, read straight from JSON into string fields that all
 * start as "". parse does not call super.parse, so the inherited base fields stay unset by it.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class TimeLiveDetailData extends GeneralBaseData {

	public String content = "";
	public String end_time = "";
	public String lid = "";
	public String pic_url = "";
	public String live_url = "";
	/**
	 * Declares its own name, which hides the inherited field; parse writes this one, and code
	 * reading name through a GeneralBaseData reference sees the base field instead.
	 */
	public String name = "";
	public String statr_time = "";
	public String status = "";
	public String live_type = "";

	private static final long serialVersionUID = 3L;

	public TimeLiveDetailData() {

	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			// Each field is replaced by whatever JsonUtils.getString returns, so the "" defaults
			// remain only when json is null.
			content = JsonUtils.getString(json, "content");
			end_time = JsonUtils.getString(json, "end_time");
			lid = JsonUtils.getString(json, "lid");
			pic_url = JsonUtils.getString(json, "pic_url");
			name = JsonUtils.getString(json, "name");
			live_url = JsonUtils.getString(json, "live_url");
			statr_time = JsonUtils.getString(json, "statr_time");
			status = JsonUtils.getString(json, "status");
			live_type = JsonUtils.getString(json, "live_type");
		}
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
	}

}
