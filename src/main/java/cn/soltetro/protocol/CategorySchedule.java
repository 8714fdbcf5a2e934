/*
 * Models a schedule category entry. parse fixes type at 23 and copies parent_id, subtitle (into
 * intro) and child_url (into url) after the base parse. It then logs them; with a null object the
 * defaults are logged.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class CategorySchedule extends GeneralBaseData{
	private static final long serialVersionUID = 1L;
	public String parent_id = "";
	
    public CategorySchedule(){
    	
    }

	@Override
	public void parse(JSONObject jo) {
		if (jo != null) {
			super.parse(jo);
			
			// This is set after super.parse, so it replaces any type the base parse assigned.
			type = 23;
			parent_id = JsonUtils.getString(jo, "parent_id");
			intro = JsonUtils.getString(jo, "subtitle");
			url = JsonUtils.getString(jo, "child_url");
		}
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe "+getClass().getName());
		final String space = "printMe ";
		AppLog.logDebug(space + "parent_id: " + parent_id);
		AppLog.logDebug(space + "title: " + name);
		AppLog.logDebug(space + "subtitle: " + intro);
		AppLog.logDebug(space + "child_url: " + url);
	}

	@Override
	public String getKey() {
		return null;
	}

}
