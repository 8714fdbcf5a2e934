/*
 * Holds one play address as url plus a fluency string, both empty until parse copies them from a
 * non-null JSON object.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 播放地址类
 *
 */
public class PlayUrlData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String url = "";
	public String fluency = "";

	public PlayUrlData()
	{
		
	}
	
	public void parse(JSONObject json) {
		
		if(json != null)
		{
			url = JsonUtils.getString(json, "url");		
	    	fluency = JsonUtils.getString(json, "fluency");
		}
		
	}

}
