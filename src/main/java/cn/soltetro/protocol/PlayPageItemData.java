/*
 * One entry of a play page. parse reads its type, its url, the cut_show flag into isCut and its
 * actions, and OnClick hands the click to those actions through Action.actionOnClick.
 */
package cn.soltetro.protocol;

import android.view.View;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class PlayPageItemData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// 播放的类型
	public String type = "";
	// 播放的uRL
	public String url = "";
	
	/**
	 * True until parse runs; afterwards it holds whatever JsonUtils.getBoolean returns for
	 * cut_show.
	 */
	public boolean isCut = true;
	
	public ArrayList<Action> actionList = new ArrayList<Action>();
	
	/**
	 * Returns null in every case.
	 */
	public PlayPageItemData getPicItem()
	{
		return null;
	}

	public void parse(JSONObject json) {
		
		if(json != null){
			
			type = JsonUtils.getString(json, "type");
		    url = JsonUtils.getString(json, "url");
		    isCut = JsonUtils.getBoolean(json, "cut_show");
		    
		    
		    JsonUtils.parseActions(actionList, json);
		}
		printMe();
	}
	
	public void OnClick(View v)
	{
		Action.actionOnClick(actionList, v);
	}
 	
	private void printMe()
	{
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe type: " + type);
		AppLog.logDebug("printMe url: " + url);
	}
}
