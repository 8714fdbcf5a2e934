/*
 * Holds one topic entry read from a JSON object. parse copies the string fields, turns the layout
 * and rank strings into ints only when they are present, fills actionList through
 * JsonUtils.parseActions and then logs a few values. OnClick uses clickType to decide what a tap
 * does: 0 runs the parsed actions, while 1 and 2 open one of two collection screens.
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

public class SpecialTitle implements Serializable{

	private static final long serialVersionUID = 2L;
	public String special_type;
	public String pic_url = "";
	public String banner_pic = "";
	public String text = "";
	public String banner_word = "";
	public String show_name = "";
	public String color = "";
	public int layout = 0; // 专题组件的呈现样式, 可选值0,1,2 0：表示列表样式(默认) 1:表示宫格样式 2:表示列表固定两个一行,直接是竖向滚动
	public int rank = 0; // 专题的权重
	public ArrayList<Action> actionList = new ArrayList<Action>();
	
	public int clickType = 0; // 0 执行actionList中的Action
	/**
	 * Values for layout. When the "layout" key is empty, parse leaves layout at 0, which is LIST.
	 */
	public static final int LIST = 0; 
	public static final int GRID = 1;
	public static final int VERTICAL = 2;

	public SpecialTitle() {
	}
	
	/**
	 * A null object skips every assignment but still logs, so the fields keep the values they had
	 * before.
	 */
	public void parse(JSONObject jo) {
		if (jo != null) {
			special_type = JsonUtils.getString(jo, "type");
			pic_url = JsonUtils.getString(jo, "pic_url");
			banner_pic = JsonUtils.getString(jo, "banner_pic");
			text = JsonUtils.getString(jo, "text");
			banner_word = JsonUtils.getString(jo, "banner_word");
			show_name = JsonUtils.getString(jo, "show_name");
			color = JsonUtils.getString(jo, "label_color");
			// The key is read as a string and converted only when it is non-empty. A missing key
			// therefore keeps the previous layout, which is 0 on a fresh object.
			String ui_style = JsonUtils.getString(jo, "layout");
			if (!TextUtils.isEmpty(ui_style))
				layout = CommUtils.toInt(ui_style);
			String rankStr = JsonUtils.getString(jo, "rank");
			if (!TextUtils.isEmpty(rankStr))
				rank = CommUtils.toInt(rankStr);
			
			// 解析启动Action
			JsonUtils.parseActions(actionList, jo);
		}
		printMe();
	}
	
	/**
	 * Any clickType other than 0, 1 or 2 does nothing. parse never sets clickType, so it stays 0
	 * unless a caller changes it.
	 */
	public void OnClick(View v) {
		if (clickType == 0) {
			Action.actionOnClick(actionList, v);
		} else if (clickType == 1){
			ActivityNavigator.openCollection(v.getContext());
		} else if (clickType == 2){
			ActivityNavigator.openCollectionAlbum(v.getContext());
		}
	}

	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe pic_url: " + pic_url);
		AppLog.logDebug("printMe text: " + text);
		AppLog.logDebug("printMe ui_style: " + layout);
	}
}
