/*
 * Holds one entry of the news list, read from JSON as strings and marked with type 52. isVideo
 * tests news_type, onClick opens the entry's link with its id and pushId through
 * ActivityNavigator, and getFragmentType reports -1.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import android.text.TextUtils;
import android.view.View;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class CNGetNewsListBySelectedPageData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	public String position;
	public String title;
	public String selected_id; 
	public String rtp; 
	public String is_top; 
	public String this_time; 
	public String title_pic; 
	public String RN; 
	public String news_type;
	public String link;
	public String selected_name;

	@Override
	public String getKey() {
		return null;
	}
	
	@Override
	public void parse(JSONObject obj){
		super.parse(obj);
		// With a null object only super.parse runs, so the fields stay null and type is not set.
		if(obj != null){

			// 条目类型
			type = 52;

			position = JsonUtils.getString(obj, "position");
			title = JsonUtils.getString(obj, "title");
			selected_id = JsonUtils.getString(obj, "selected_id");	
			rtp = JsonUtils.getString(obj, "rtp");		
			is_top = JsonUtils.getString(obj, "is_top");		
			this_time = JsonUtils.getString(obj, "this_time");
			title_pic = JsonUtils.getString(obj, "title_pic");	
			RN = JsonUtils.getString(obj, "RN");	
			selected_name = JsonUtils.getString(obj, "selected_name");
			news_type = JsonUtils.getString(obj, "news_type");
			link = JsonUtils.getString(obj, "link");
			
		}
	}

	public boolean isVideo() {
		// TextUtils.equals accepts null, so an entry without news_type is not a video; the match
		// is exact and case-sensitive, so Video does not count.
		return TextUtils.equals(news_type, "video");
	}
	
	/**
	 * A tap on the news row opens its page (link) with its comments.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			ActivityNavigator.openNewsComment(v.getContext(), link, id, pushId);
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
