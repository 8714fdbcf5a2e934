/*
 * Push message for a manual apk download: after the PushMsgData fields, parse sets the type code
 * and reads "activity", then re-reads "url" and "name"; it logs the activity even when the object
 * is null.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class ManualDownApkData extends PushMsgData{
	private static final long serialVersionUID = 3L;
	public String activity = "";
	@Override
	public void parse(JSONObject jsonObj) {
		if(jsonObj != null){
			super.parse(jsonObj);
			// message type of a manual apk download
			type = 16;
			activity = JsonUtils.getString(jsonObj, "activity");
			url = JsonUtils.getString(jsonObj, "url");
			name = JsonUtils.getString(jsonObj, "name");
		}
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe activity: " + activity);
	}
}
