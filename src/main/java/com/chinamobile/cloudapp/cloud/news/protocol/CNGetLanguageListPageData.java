package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.protocol.GeneralBaseData;

import org.json.JSONObject;

/**
 * One entry of the CNGetLanguageList reply (its id and name, read by the base parse).
 */
public class CNGetLanguageListPageData extends GeneralBaseData {

	private static final long serialVersionUID = 1L;

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject obj) {
		super.parse(obj);
	}
}
