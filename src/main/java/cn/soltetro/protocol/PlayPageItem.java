/*
 * Holds one play page: a switch interval and an ordered list of PlayPageItemData entries, with
 * curIndex as a cursor into that list. parse fills both from the switch_interval and urls keys.
 * getPageType classifies the page by its first entry, and the current-entry and click methods act
 * on the entry at curIndex, which PlayPageList advances.
 */
package cn.soltetro.protocol;

import android.view.View;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayPageItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_PIC = 1;
	public static final int TYPE_WEBVIEW = 2;
	
	public long interval = 10;
	public ArrayList<PlayPageItemData> mList = new ArrayList<PlayPageItemData>();
	
	public int getPageType()
	{
		int nRet = TYPE_PIC;
		// An empty list counts as a picture page. Otherwise only a first entry of type "pic" does,
		// and any other type, including empty, gives TYPE_WEBVIEW.
		if(mList.size() > 0)
		{
			if(mList.get(0).type.equals(PlayPageList.TYPE_PAGE_PIC))
				nRet = TYPE_PIC;
			else
				nRet = TYPE_WEBVIEW;
		}
		return nRet;
	}
	
	public PlayPageItemData getCurPlayPageItemData()
	{
		PlayPageItemData itemData = null;
		// curIndex must stay below the list size; only the empty case is checked.
		if(mList.size() == 0)
		{}
		else 
			itemData = mList.get(curIndex);
		return itemData;
	}
	
	public int curIndex = 0;
	
	public PlayPageItemData getPicItem()
	{
		return null;
	}

	public void parse(JSONObject json) {
		
		if(json != null){
			
			interval = JsonUtils.getInt(json, "switch_interval");
			
			AppLog.logDebug("PlayPageList printMe switch_interval: " + interval);
		    
			JSONArray list_arr = JsonUtils.getJSONArray(json, "urls");

			for (int i = 0; i < list_arr.length(); i++) {
				 
				PlayPageItemData item = new PlayPageItemData();
				mList.add(item);
				item.parse(JsonUtils.getJSONObjectAt(list_arr, i));
			} 
		}
		printMe();
	}
	
	public void OnClick(View v)
	{
		if(curIndex < mList.size() && mList.size() > 0)
		{
			mList.get(curIndex).OnClick(v);
		}
	}
	
	private void printMe()
	{
		AppLog.logDebug("printMe " + this.getClass().getName()); 
		AppLog.logDebug("printMe interval: " + interval);
	}
}
