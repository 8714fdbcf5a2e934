/*
 * Reads one activity entry from JSON: a run time converted to whole seconds, a name, and an action
 * list filled through JsonUtils.parseActions.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String activityName = "";
	public int showTime;
	public ArrayList<Action> actionList = new ArrayList<Action>();
	
	public void parse(JSONObject jsonObject){
		if (jsonObject != null){
			try {
				// run_duration is read with the throwing getInt and divided as an int, so 2500
				// becomes 2. If the value is missing, the exception skips the name and actions
				// too.
				showTime = jsonObject.getInt("run_duration")/1000;
				activityName = JsonUtils.getString(jsonObject, "activity_name");
				JsonUtils.parseActions(actionList, jsonObject);
			} catch (JSONException e) {
				AppLog.logStackTrace(e);
			}

		}
		printMe();
	}
	
	private void printMe() {
		AppLog.logDebug("Umeng printMe " + getClass().getName());
		AppLog.logDebug("Umeng printMe showTime: " + showTime);
		AppLog.logDebug("Umeng printMe activityName: " + activityName);
	}
}
