/*
 * Holds one live comment, copying each field from the JSON object as a string.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class CNLiveCommentPageData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	public String dj_photo;
	public String text;
	public String dj_name;
	public String this_time;
	public String dj_id;
	/**
	 * This String field hides the inherited type that other entries set to a number, so parse
	 * writes the server's type text here and leaves the inherited one untouched.
	 */
	public String type;
	public String live_id;
	
	@Override
	public String getKey(){
		return null;
	}
	
	@Override
	public void parse(JSONObject obj){
		super.parse(obj);
		if(obj != null){
			dj_photo = JsonUtils.getString(obj, "dj_photo");
			text = JsonUtils.getString(obj, "text");
			dj_name = JsonUtils.getString(obj, "dj_name");
			this_time = JsonUtils.getString(obj, "this_time");
			dj_id = JsonUtils.getString(obj, "dj_id");
			type = JsonUtils.getString(obj, "type");
			live_id = JsonUtils.getString(obj, "live_id");
			
		}
	}

}
