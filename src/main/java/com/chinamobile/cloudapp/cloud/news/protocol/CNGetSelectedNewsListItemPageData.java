/*
 * Holds one news item inside a CNGetSelectedNewsListPageData's newsList: parse copies each field
 * from the JSON object as a string and marks the item with type 51, while getFragmentType reports
 * -1 for every item.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

/**
 * CNGetSelectedNewsListPageData中newsList的条目
 */
public class CNGetSelectedNewsListItemPageData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	public String position;
	public String title;
	public String selected_id;
	public String is_top;
	public String this_time;
	public String selected_name;
	public String RN;
	public String news_type;
	public String title_pic;
	
	@Override
	public String getKey(){
		return null;
	}
	
	@Override
	public void parse(JSONObject obj){
		super.parse(obj);
		// A null element from newsList still reaches this point; the guard leaves all fields null
		// and type unset, yet the parent still adds the item.
		if(obj != null){

			// 条目类型
			type = 51;
			position = JsonUtils.getString(obj, "position");	
			title = JsonUtils.getString(obj, "title");
			selected_id = JsonUtils.getString(obj, "selected_id");
			is_top = JsonUtils.getString(obj, "is_top");
			this_time = JsonUtils.getString(obj, "this_time");
			selected_name = JsonUtils.getString(obj, "selected_name");
			RN = JsonUtils.getString(obj, "RN");
			news_type = JsonUtils.getString(obj, "news_type");
			title_pic = JsonUtils.getString(obj, "title_pic");
			
		}
	}
	
	/**
	 * 获取当前栏目对应的类型
	 */
	public int getFragmentType()
	{
		return -1;
	}
	
}
