/*
 * Models one recommended category entry. It parses like a plain category but fixes type at 20 and
 * also reads special_type. It copies the entry's name into every parsed action whose data has no
 * name. A click runs those actions, or defers to the base class when there are none.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;
import android.view.View;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class CategoryRecommend extends GeneralBaseData{
	private static final long serialVersionUID = 2L;
	public String parent_id = "";
	public ArrayList<Action> actionList = new ArrayList<Action>();
	/**
	 * The default "s" remains only when parse gets a null object.
	 */
	public String specialType = "s";
	
	public CategoryRecommend(){
    	
    }

	@Override
	public void parse(JSONObject jo) {
		if (jo != null) {
			super.parse(jo);
			type = 20;
			parent_id = JsonUtils.getString(jo, "parent_id");
			intro = JsonUtils.getString(jo, "subtitle");
			url = JsonUtils.getString(jo, "child_url");
			JsonUtils.parseActions(actionList, jo);
			
			// Actions whose data has an empty name inherit this entry's name, so every non-null
			// action data carries a name. Null actions and null action data are skipped.
			for (Action action : actionList) {
				if (action != null 
						&& action.iData != null 
						&& TextUtils.isEmpty(action.iData.name)) {
					action.iData.name = name;
				}
			}
			
			// Read after the actions are parsed; any value here overwrites the default.
			specialType = JsonUtils.getString(jo, "special_type");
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
	

	@Override
	public void onClick(View v) {
		// Parsed actions take priority; with none, the base class handles the click.
		if (actionList.size() > 0) {
			Action.actionOnClick(actionList, v);
		} else {
			super.onClick(v);
		}
	}

}
