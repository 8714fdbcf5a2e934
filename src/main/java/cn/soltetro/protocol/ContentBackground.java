/*
 * Background of a listing item: picture fields, text, layout and the click actions, all parsed
 * from the same JSON object. When no picture URL is given, the first action's data logo is used,
 * and a click runs the whole action list.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;
import android.view.View;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ContentBackground implements Serializable {

	private static final long serialVersionUID = 1L;
	public String pic_spec;
	public String pic_url;
	public String text;
	public String layout;
	public ArrayList<Action> actionList = new ArrayList<Action>();

	public ContentBackground() {
		pic_spec = "";
		pic_url = "";
		text = "";
		layout = "";
	}

	public void parse(JSONObject jo) {
		if (jo != null) {
			pic_spec = JsonUtils.getString(jo, "pic_spec");
			pic_url = JsonUtils.getString(jo, "pic_url");
			text = JsonUtils.getString(jo, "text");
			layout = JsonUtils.getString(jo, "layout");
			JsonUtils.parseActions(actionList, jo);
			// Example: pic_url "" with a first action whose data has a logo takes that logo;
			// without data pic_url stays empty.
			if (TextUtils.isEmpty(pic_url)) {
				if (actionList.size() > 0) {
					Action act = actionList.get(0);
					if (act.iData != null) {
						pic_url = act.iData.logo;
					}
				}
			}
		}
		// Logs even for a null object, showing the empty defaults.
		printMe();
	}

	/**
	 * Returns the first action's _do only when that action has data; otherwise 0.
	 */
	public int getDo() {
		int ret = 0;
		if (actionList.size() > 0) {
			Action act = actionList.get(0);
			if (act.iData != null) {
				ret = act._do;
			}
		}
		return ret;
	}

	public void OnClick(View v) {
		Action.actionOnClick(actionList, v);
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe pic_spec: " + pic_spec);
		AppLog.logDebug("printMe pic_url: " + pic_url);
		AppLog.logDebug("printMe text: " + text);
	}
}
