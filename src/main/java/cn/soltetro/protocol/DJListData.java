/*
 * Parses one DJ-list entry: the GeneralBaseData fields, a fixed type and the "tag" string; a null
 * object keeps the defaults and is only logged.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class DJListData extends GeneralBaseData {

	private static final long serialVersionUID = 1L;
	
	public String tag = "";
	
	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			super.parse(json);
			// Set after super.parse, so it overrides any type the base parse read.
			type = 24;
			tag = JsonUtils.getString(json, "tag");
		}
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe "+this.getClass().getName());
		AppLog.logDebug("printMe tag: "+tag);
	}

	@Override
	public String getKey() {
		return null;
	}
	
}
