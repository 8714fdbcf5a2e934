/*
 * One text-and-picture part of a listing item, such as a title or corner label, parsed from JSON
 * with its own actions. Layout and rank are numbers read from strings, and clickType chooses
 * between running the actions and opening one of two collection screens.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;
import android.view.View;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ContentItem implements Serializable {

	public static final int LIST = 0;
	public static final int GRID = 1;
	public static final int VERTICAL = 2; // 垂直列表
	public static final int THREE_LIST = 3; // 3列的列表

	private static final long serialVersionUID = 2L;
	public String pic_url;
	public String text;
	public String color;
	public String screen_projection;
	public int layout;
	public int rank;
	public ArrayList<Action> actionList = new ArrayList<Action>();;
	/**
	 * Not read by parse; callers set it. 0 runs actions, 1 and 2 open collection screens, any
	 * other value makes a click do nothing.
	 */
	public int clickType = 0;

	public ContentItem() {
		pic_url = "";
		text = "";
		color = "";
		screen_projection = "";
		layout = LIST; // 0：竖向列表，1：横向网格，2：竖向排列
		rank = 0; // 是否有排名
	}

	public void parse(JSONObject jo) {
		if (jo != null) {
			pic_url = JsonUtils.getString(jo, "pic_url");
			text = JsonUtils.getString(jo, "text");
			color = JsonUtils.getString(jo, "label_color");
			screen_projection = JsonUtils.getString(jo, "screen_projection");
			String str = JsonUtils.getString(jo, "layout");
			// Layout and rank keep their defaults when the field is missing or empty; otherwise
			// CommUtils.toInt converts the string.
			if (!TextUtils.isEmpty(str)) {
				layout = CommUtils.toInt(str);
			}
			str = JsonUtils.getString(jo, "rank");
			if (!TextUtils.isEmpty(str)) {
				rank = CommUtils.toInt(str);
			}
			JsonUtils.parseActions(actionList, jo);
		}
		printMe();
	}

	public void OnClick(View v) {
		if (clickType == 0) {
			Action.actionOnClick(actionList, v);
		} else if (clickType == 1) {
			ActivityNavigator.openCollection(v.getContext());
		} else if (clickType == 2) {
			ActivityNavigator.openCollectionAlbum(v.getContext());
		}

	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe pic_url: " + pic_url);
		AppLog.logDebug("printMe text: " + text);
		// The layout field is logged under the ui_style label.
		AppLog.logDebug("printMe ui_style: " + layout);
	}

}
