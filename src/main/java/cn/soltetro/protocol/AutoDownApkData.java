/*
 * Push message of type 15 that carries an activity string, a url and a name. parse runs
 * PushMsgData's parsing first, then fixes the type and reads the three keys, overwriting any url
 * and name the parent set. A null object skips all parsing, but printMe still logs the current
 * values.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class AutoDownApkData extends PushMsgData {
    
    private static final long serialVersionUID = 2L;
    
	public String activity = "";
	
	@Override
	public void parse(JSONObject json) {
		if (json != null)
        {
			super.parse(json);
			type = 15;
			
			activity = JsonUtils.getString(json, "activity");
            url = JsonUtils.getString(json, "url");
            name = JsonUtils.getString(json, "name");
        }
        printMe();
	}
	
    private void printMe()
    {
        AppLog.logDebug("AutoDownApkData printMe " + getClass().getName());
        AppLog.logDebug("AutoDownApkData printMe activity: " + activity);
        AppLog.logDebug("AutoDownApkData printMe url: " + url);
        AppLog.logDebug("AutoDownApkData printMe name: " + name);
    }
}
