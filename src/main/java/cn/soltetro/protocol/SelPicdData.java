/*
 * Result of a picture-selection request: the base fields plus the "success" and "error" strings,
 * with an empty key.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class SelPicdData extends GeneralBaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * The default text only lasts until parse, which replaces it with the JSON value.
	 */
	public String success = "selPicSuccess";
	public String error = "";

	@Override
	public void parse(JSONObject jData) {
		super.parse(jData);
		success = JsonUtils.getString(jData, "success");
		error = JsonUtils.getString(jData, "error");
	}

	@Override
	public String getKey() {
		return "";
	}
}
