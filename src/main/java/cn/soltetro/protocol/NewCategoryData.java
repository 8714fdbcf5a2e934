/*
 * Parses a category entry on top of GeneralBaseData's fields, forcing type to 1 and leaving intro
 * at its empty default; the fields are logged even when json is null.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class NewCategoryData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	
	public String parent_id = "";
	public String intro = "";
	public String type_id = "";

	@Override
	public void parse(JSONObject json) {
		if(json != null)
		{
			super.parse(json);
			type = 1;
			parent_id = JsonUtils.getString(json, "parent_id");
	        // Runs after super.parse, so the child_url value replaces whatever url the base parse
	        // set.
	        url = JsonUtils.getString(json, "child_url");
	        type_id = JsonUtils.getString(json, "type_id");
		}
        
        printMe();
	}

	@Override
	public String getKey() {
		return null;
	}
	
	private void printMe()
	{
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe parent_id: " + parent_id);
		AppLog.logDebug("printMe title: " + name);
		AppLog.logDebug("printMe subtitle: " + intro);
		AppLog.logDebug("printMe child_url: " + url);
	}
}
