/*
 * Holds a page header's picture URL, text and special type, read as plain strings from a JSON
 * object. A null object leaves all three as empty strings, and each parse ends with a debug log.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RecommendPageTitle implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// 图片URL
	public String pic_url = "";
	
	// text 标题文字
	public String text = "";

	// special_type 专题类型
	public String special_type = "";
	
	public RecommendPageTitle(){
		
	}

	
	public void parse(JSONObject json){
		if(json != null){
			pic_url = JsonUtils.getString(json, "pic_url");
			text = JsonUtils.getString(json, "text");
			special_type = JsonUtils.getString(json, "special_type");
		}
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe ui_style: " + pic_url);
		AppLog.logDebug("printMe text: " + text);

	}
	
	
}
