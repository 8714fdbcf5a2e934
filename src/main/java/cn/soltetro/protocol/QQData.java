/*
 * Share content parsed from JSON: title, url, comment, summary, images, site and fromurl strings,
 * each read by its own key.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class QQData extends GeneralBaseData {

	private static final long serialVersionUID = 2L;

	public String title = "";
	public String url = "";
	public String comment = "";
	public String summary = "";
	public String images = "";
	public String site = "";
	public String fromurl = "";

	@Override
	public void parse(JSONObject parend) {
		if (parend != null) {
			title = JsonUtils.getString(parend, "title");
			url = JsonUtils.getString(parend, "url");
			comment = JsonUtils.getString(parend, "comment");
			summary = JsonUtils.getString(parend, "summary");

			images = JsonUtils.getString(parend, "images");
			site = JsonUtils.getString(parend, "site");
			fromurl = JsonUtils.getString(parend, "fromurl");
		}
	}

	@Override
	public String getKey() {
		return null;
	}
}
