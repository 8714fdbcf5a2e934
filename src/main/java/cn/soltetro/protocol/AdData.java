/*
 * Holds one advertisement entry parsed from JSON fields of the same names, trims the location, and
 * logs every field after parsing.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;

import org.json.JSONObject;

public class AdData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String ad_id = "";
	public int ad_index = 0; 
	public int ad_type = 0;
	public String ad_pic = "";
	public String ad_url = "";
	public String ad_loc = "";
	
	/**
	 * A null object leaves every field at its default, an empty string or 0, and still logs them.
	 * ad_loc is trimmed after reading, so " top " is stored as "top".
	 */
	public void parse(JSONObject jsonObject){
		if(jsonObject != null){
			ad_id = JsonUtils.getString(jsonObject, "ad_id");
			ad_index = JsonUtils.getInt(jsonObject, "ad_index");
			ad_type = JsonUtils.getInt(jsonObject, "ad_type");
			ad_pic = JsonUtils.getString(jsonObject, "ad_pic");
			ad_url = JsonUtils.getString(jsonObject, "ad_url");
			ad_loc = JsonUtils.getString(jsonObject, "ad_loc");
			ad_loc = ad_loc.trim();
		}
		printMe();
	}
	
	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe ad_id: " + ad_id);
		AppLog.logDebug("printMe ad_index: " + ad_index);
		AppLog.logDebug("printMe ad_type: " + ad_type);
		AppLog.logDebug("printMe ad_pic: " + ad_pic);
		AppLog.logDebug("printMe ad_url: " + ad_url);
		AppLog.logDebug("printMe ad_loc: " + ad_loc);
	}
}
