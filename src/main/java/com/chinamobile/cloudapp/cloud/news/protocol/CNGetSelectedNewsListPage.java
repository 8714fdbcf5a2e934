/*
 * Describes the CNGetSelectedNewsList request to its base protocol page and turns the reply into
 * CNGetSelectedNewsListPageData groups, each carrying its own newsList of items. An
 * UpCNGetSelectedNewsListData parameter becomes the extra text through getUploadString. parserJson
 * maps the JSON array reply to a list of groups, and setData stores that list in datas.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNGetSelectedNewsListPage extends BaseProtocolPage {
	// 成功时handler的消息
	public static final int MSG_WHAT_OK = 10040;
	// 失败时handler的消息
	public static final int MSG_WHAT_FAIL = 10041;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 10042;
	private static final long serialVersionUID = 1L;
	public ArrayList<CNGetSelectedNewsListPageData> datas;
	
	public CNGetSelectedNewsListPage(Handler handler) {
		super(null, null, handler, null);
		if(datas == null){
			datas = new ArrayList<CNGetSelectedNewsListPageData>();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return true;
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public String getActionName() {
		return "CNGetSelectedNewsList";
	}

	@Override
	public String getExtParam(Object param) {
		String sResult = "";
		
		// Without braces each branch is a single statement; a non-null param of another type
		// throws ClassCastException, and null yields the text null.
		if (param != null)
			sResult = ((UpCNGetSelectedNewsListData)param).getUploadString();
		else 
			sResult += param;
		
		return sResult;
	}

	@Override
	public Object parserJson(byte[] byteArr) {
		Object resultObj = null;
		JSONArray arr = getJsonArray(byteArr);
		if(arr == null){
			resultObj = null;
		}else{
			ArrayList<CNGetSelectedNewsListPageData> resultlist = new ArrayList<CNGetSelectedNewsListPageData>();
			// Each element is parsed into a group, and the group's own parse in turn fills its
			// nested item list.
			for(int i = 0 ; i < arr.length() ; i++){
				JSONObject obj = JsonUtils.getJSONObjectAt(arr, i);
				CNGetSelectedNewsListPageData data = new CNGetSelectedNewsListPageData();
				data.parse(obj);
				resultlist.add(data);
			}
			resultObj = resultlist;
		}
		return resultObj;
	}

	@Override
	public void setData(Object data) {
		datas = (ArrayList<CNGetSelectedNewsListPageData>) data;
	}
	
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
