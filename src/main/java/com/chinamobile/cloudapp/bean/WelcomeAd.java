/*
 * Holds an ad entry parsed from JSON: message, picture, click target, title, display style values,
 * corner text and at most one Action. parse refills the fields and replaces actionList, then logs
 * part of them. OnClick hands the list to Action.actionOnClick together with the clicked view.
 */
package com.chinamobile.cloudapp.bean;

import android.view.View;

import cn.soltetro.protocol.Action;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class WelcomeAd implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String welcome_message = "";
	public String welcome_picture = "";
	public String welcome_click = "";
	public String title = "";// 广告标题
	public int show_type = 0;		// title 样式
	public String corner_text = "";	// 角标文字
	public int ad_pic_type = 0;		// 第二张图的类型
	
	public ArrayList<Action> actionList = new ArrayList<Action>();
	
	public void parse(JSONObject jsonData)
	{	
		if (jsonData != null)
		{
			// 广告语
			welcome_message = JsonUtils.getString(jsonData, "welcome_message");

			show_type = JsonUtils.getInt(jsonData, "show_type");
			welcome_picture = JsonUtils.getString(jsonData, "welcome_picture");
			welcome_click = JsonUtils.getString(jsonData, "welcome_click");
			title = JsonUtils.getString(jsonData, "title");
			
			ad_pic_type = JsonUtils.getInt(jsonData, "ad_pic_type");
			corner_text = JsonUtils.getString(jsonData, "corner_text");
			
			// Cleared first so a re-parse never keeps an old action; afterwards the list holds
			// zero or one entry.
			actionList.clear();
			JSONObject actionObj = JsonUtils.getJSONObject(jsonData, "action");
			if(actionObj != null)
			{
				Action item = new Action();					
				item.parse(actionObj);
				actionList.add(item);
			}
		}
		// Runs even when jsonData is null, logging the previous or default values.
		printMe();
	}
	
	/**
	 * Logs five fields, leaving out corner_text, ad_pic_type and actionList.
	 */
	private void printMe()
	{
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe welcome_message: " + welcome_message);
		AppLog.logDebug("printMe show_type: " + show_type);
		AppLog.logDebug("printMe welcome_picture: " + welcome_picture);
		AppLog.logDebug("printMe welcome_click: " + welcome_click);
		AppLog.logDebug("printMe title: " + title);
	}

	/**
	 * parse leaves at most one action in the list, but the whole list is passed on.
	 */
	public void OnClick(View view) 
	{
		Action.actionOnClick(actionList, view);		
	}
	
}
