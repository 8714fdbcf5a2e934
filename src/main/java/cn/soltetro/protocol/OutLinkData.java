/*
 * Parses an external link entry into the base fields plus the script strings and ad_id. Two
 * entries count as equal when url and id match, and getKey joins id, url and name.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class OutLinkData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	
	public String js_type = "";
	public String js_url = "";
	public String js_count = "";
	public String js_track_url = "";
	public String ad_id = "";
	
	@Override
	public void parse(JSONObject json) {
		if(json == null)
			return;
		
		super.parse(json);
		
        js_type = JsonUtils.getString(json, "js_type"); 
        js_url = JsonUtils.getString(json, "js_url");
        js_count = JsonUtils.getString(json, "js_count");
        js_track_url = JsonUtils.getString(json, "js_track_url");
        ad_id = JsonUtils.getString(json, "ad_id");
	}
	
	@Override
	public boolean equals(Object old)
	{
	      boolean bRet = false;
	      if(old instanceof OutLinkData){
	    	  OutLinkData data = (OutLinkData)old;
	    	  // Compares url and id only, so entries that differ in name or in the js_* fields
	    	  // still count as equal; each call logs its result.
	    	  bRet = this.url.equals(data.url) && this.id.equals(data.id);
	    	  
	      }
	      
	      AppLog.logDebug(this.getClass().getName() + ".equals() " + bRet);
	      return bRet;
	}

	@Override
	public String getKey() {
		// Example: id "7", url "u" and name "n" give the key "7_u_n".
		return id + "_" + url + "_" + name; 
	}
}
