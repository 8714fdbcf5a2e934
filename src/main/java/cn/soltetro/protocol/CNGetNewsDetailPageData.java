/*
 * A news detail item parsed from JSON: after the parent parse it sets type 49 and copies its own
 * string fields, and getContent picks between two content fields.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class CNGetNewsDetailPageData extends GeneralBaseData {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public String position;
	public String title;
	public String this_time;
	public String news_type;
	private String content;
	private String content2;
	private String new_content;
	public String title_pic;
	public String selected_name;
	public String selected_id;

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject jsonData) {
		// The parent parse runs first so type 49 and these fields override whatever it sets.
		super.parse(jsonData);
		if (jsonData != null) {
			type = 49;
			position = JsonUtils.getString(jsonData, "position");
			title = JsonUtils.getString(jsonData, "title");
			this_time = JsonUtils.getString(jsonData, "this_time");
			news_type = JsonUtils.getString(jsonData, "news_type");

			content = JsonUtils.getString(jsonData, "content");
			content2 = JsonUtils.getString(jsonData, "content2");
			new_content = JsonUtils.getString(jsonData, "new_content");

			title_pic = JsonUtils.getString(jsonData, "title_pic");
			selected_name = JsonUtils.getString(jsonData, "selected_name");
			selected_id = JsonUtils.getString(jsonData, "selected_id");

		}
	}

	public String getContent() {
		// content2 wins whenever it is non-empty; otherwise content is returned, which may be
		// empty or null.
		if (!TextUtils.isEmpty(content2)) {
			return content2;
		} else {
			return content;
		}
	}
	
	public String getNewContent(){
		// Unlike getContent, no fallback applies; the value is null until parse sets it.
		return new_content;
	}
}
