/*
 * Holds one selection entry with sid, name and icon read from JSON, copies sid into the inherited
 * id, and treats two entries as equal when their sid values match.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import android.text.TextUtils;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class CNGetSelectedListPageData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	public String sid; 
	public String name;
	public String icon;
	
	@Override
	public String getKey(){
		return null;
	}
	
	@Override
	public void parse(JSONObject obj){
		super.parse(obj);
		if (obj != null) {
			sid = JsonUtils.getString(obj, "sid");	
			id = sid;
			name = JsonUtils.getString(obj, "name");
			icon = JsonUtils.getString(obj, "icon");	
		}
	}
	
	@Override
	public boolean equals(Object o) {
		boolean bResult = false;
		if (o != null && o instanceof CNGetSelectedListPageData) {
			// Two entries whose sid is null count as equal, since TextUtils.equals matches two
			// nulls.
			bResult = TextUtils.equals(sid, (((CNGetSelectedListPageData)o).sid));
		}
		return bResult;
	}
	
}
