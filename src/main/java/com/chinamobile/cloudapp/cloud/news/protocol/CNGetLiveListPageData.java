/*
 * Holds one live-list entry, copying each field from the JSON object as a string and marking the
 * entry with type 49.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class CNGetLiveListPageData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	public String position;
	public String title;
	public String end_time;
	public String play_type;
	public String start_time;
	public String is_live;
	public String title_pic;
	public String RN;
	public String news_type;
	
	@Override
	public String getKey(){
		return null;
	}
	
	@Override
	public void parse(JSONObject obj){
		super.parse(obj);
		// A null object leaves every field null and type unchanged; otherwise type becomes 49, the
		// same value CNGetNewsDetailPageData sets.
		if(obj != null){

			// 条目类型
			type = 49;

			// Flags such as is_live stay strings exactly as sent, so callers compare text rather
			// than booleans.
			position = JsonUtils.getString(obj, "position");
			title = JsonUtils.getString(obj, "title");
			end_time = JsonUtils.getString(obj, "end_time");
			play_type = JsonUtils.getString(obj, "play_type");
			start_time = JsonUtils.getString(obj, "start_time");
			is_live = JsonUtils.getString(obj, "is_live");
			title_pic = JsonUtils.getString(obj, "title_pic");
			RN = JsonUtils.getString(obj, "RN");
			news_type = JsonUtils.getString(obj, "news_type");
			
		}
	}

}
