/*
 * Describes the language-list request to its base protocol page and turns the reply into
 * CNGetLanguageListPageData items. The overrides supply the action name, an extra parameter that
 * is always empty, cache support and the three handler message codes. parserJson maps the
 * response's JSON array to a list, and setData stores such a list in datas.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNGetLanguageListPage extends BaseProtocolPage {
	// 成功时handler的消息
	public static final int MSG_WHAT_OK = 10010;
	// 失败时handler的消息
	public static final int MSG_WHAT_FAIL = 10011;
	/**
	 * Codes 10010 to 10012 form this page's block, and they must stay different from the other
	 * pages' blocks if one handler serves several pages.
	 */
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 10012;
	private static final long serialVersionUID = 1L;
	public ArrayList<CNGetLanguageListPageData> datas;
	
	public CNGetLanguageListPage(Handler handler) {
		super(null, null, handler, null);
		if(datas == null){
			datas = new ArrayList<CNGetLanguageListPageData>();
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
		return "CNGetLanguageList";
	}

	@Override
	public String getExtParam(Object param) {
		// The param is ignored, since this request sends no extra parameter.
		String sResult = "";
		
		return sResult;
	}

	@Override
	public Object parserJson(byte[] byteArr) {
		Object resultObj = null;
		JSONArray arr = getJsonArray(byteArr);
		if(arr == null){
			resultObj = null;
		}else{
			ArrayList<CNGetLanguageListPageData> resultlist = new ArrayList<CNGetLanguageListPageData>();
			for(int i = 0 ; i < arr.length() ; i++){
				JSONObject obj = JsonUtils.getJSONObjectAt(arr, i);
				CNGetLanguageListPageData data = new CNGetLanguageListPageData();
				data.parse(obj);
				resultlist.add(data);
			}
			resultObj = resultlist;
		}
		return resultObj;
	}

	@Override
	public void setData(Object data) {
		datas = (ArrayList<CNGetLanguageListPageData>) data;
	}
	
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
