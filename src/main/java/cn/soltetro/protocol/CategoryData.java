/*
 * Models one category entry. parse reads the parent id, reads subtitle into intro, reads child_url
 * into url and collects any actions, and fixes type at 1. A click runs the parsed actions when
 * there are any and otherwise defers to the base class. The row shows name as its title and intro
 * plus a suffix as its first sub line.
 */
package cn.soltetro.protocol;

import android.view.View;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class CategoryData extends GeneralBaseData{
	private static final long serialVersionUID = 2L;
	public String parent_id = "";
	public ArrayList<Action> actionList = new ArrayList<Action>();
	/**
	 * This is the cache for getSubLine1, filled on first use.
	 */
	private String subTitle;
	
    public CategoryData(){
    	
    }

	@Override
	public void parse(JSONObject jo) {
		if (jo != null) {
			super.parse(jo);
			
			type = 1;
			parent_id = JsonUtils.getString(jo, "parent_id");
			intro = JsonUtils.getString(jo, "subtitle");
			url = JsonUtils.getString(jo, "child_url");
			JsonUtils.parseActions(actionList, jo);
		}
		printMe();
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
	public String getTitle() {
		return name;
	}

	@Override
	public String getSubLine1() {
		// The first sub line is built once and cached, so a later change to intro does not show.
		// Example: intro "12" gives "12 个电台".
		if (subTitle != null) {
			return subTitle;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(intro);
		buffer.append(" 个电台");
		subTitle = buffer.toString();
		return subTitle;
	}

	@Override
	public String getSubLine2() {
		return null;
	}
}
