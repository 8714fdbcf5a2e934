/*
 * Holds one group of news items: selected_id and selected_name are read from JSON, with
 * selected_id copied into the inherited id. It also has a newsList of
 * CNGetSelectedNewsListItemPageData parsed from the nested array, and the group is marked type 50.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNGetSelectedNewsListPageData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	public String selected_id;
	public String selected_name;

	/**
	 * The list is created with the object, so newsList is empty rather than null when parse is
	 * never called or getJSONArray yields null.
	 */
	public ArrayList<CNGetSelectedNewsListItemPageData> newsList = new ArrayList<CNGetSelectedNewsListItemPageData>();
	
	@Override
	public String getKey(){
		return null;
	}
	
	@Override
	public void parse(JSONObject obj){
		super.parse(obj);
		if(obj != null){

			// 条目类型
			type = 50;
			
			// 清除原数据
			newsList.clear();
			selected_id = JsonUtils.getString(obj, "selected_id");
			id = selected_id;
			selected_name = JsonUtils.getString(obj, "selected_name");

			
			JSONArray array = JsonUtils.getJSONArray(obj, "newsList");
			if (array != null)
			{
				for(int i = 0; i < array.length(); i++) {
					CNGetSelectedNewsListItemPageData data = new CNGetSelectedNewsListItemPageData();
					data.parse(JsonUtils.getJSONObjectAt(array, i));
					newsList.add(data);
				}
			}
			
		}
	}
	
}
