/*
 * Holds one news-detail entry: parse reads each field, content included, from the JSON object as a
 * string and sets the entry's type to 49.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class CNGetNewsDetailPageData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	public String position;
	public String title;
	public String this_time;
	public String news_type;
	public String content;
	public String title_pic;
	public String selected_name;
	public String selected_id;
	
	@Override
	public String getKey(){
		return null;
	}
	
	@Override
	public void parse(JSONObject obj){
		super.parse(obj);
		// Nothing is read from a null object, so every field stays null and type keeps whatever
		// super.parse left.
		if(obj != null){

			// 条目类型
			type =  49;
			position = JsonUtils.getString(obj, "position");
			title = JsonUtils.getString(obj, "title");
			this_time = JsonUtils.getString(obj, "this_time");
			news_type = JsonUtils.getString(obj, "news_type");
			content = JsonUtils.getString(obj, "content");
			title_pic = JsonUtils.getString(obj, "title_pic");
			selected_name = JsonUtils.getString(obj, "selected_name");
			selected_id = JsonUtils.getString(obj, "selected_id");
			
		}
	}

}
