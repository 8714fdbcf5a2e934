/*
 * Describes the news-detail request to its base protocol page and turns the reply into
 * CNGetNewsDetailPageData items. refresh(newsid) builds query text with an rid parameter and hands
 * it to the base refresh, and getExtParam turns any param into text by concatenation. parserJson
 * maps the JSON array in the response to a list that setData stores in datas.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNGetNewsDetailPage extends BaseProtocolPage {
	// 成功时handler的消息
	public static final int MSG_WHAT_OK = 10050;
	// 失败时handler的消息
	public static final int MSG_WHAT_FAIL = 10051;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 10052;
	private static final long serialVersionUID = 1L;
	public ArrayList<CNGetNewsDetailPageData> datas;
	
	public CNGetNewsDetailPage(Handler handler) {
		super(null, null, handler, null);
		if(datas == null){
			datas = new ArrayList<CNGetNewsDetailPageData>();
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
		return "CNGetNewsDetail";
	}

	@Override
	public String getExtParam(Object param) {
		String sResult = "";
		
		// A String param comes back unchanged, any other object as its toString text, and null as
		// the text null.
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
			ArrayList<CNGetNewsDetailPageData> resultlist = new ArrayList<CNGetNewsDetailPageData>();
			for(int i = 0 ; i < arr.length() ; i++){
				JSONObject obj = JsonUtils.getJSONObjectAt(arr, i);
				CNGetNewsDetailPageData data = new CNGetNewsDetailPageData();
				data.parse(obj);
				resultlist.add(data);
			}
			resultObj = resultlist;
		}
		return resultObj;
	}

	public void refresh(String newsid) 
	{
		// appendParam writes the rid pair into the buffer, and the one-argument base refresh then
		// receives the resulting text.
		StringBuffer params = new StringBuffer();
		CommUtils.appendParam(params, "rid",  newsid);
		super.refresh(params.toString());		
	}

	@Override
	public void setData(Object data) {
		datas = (ArrayList<CNGetNewsDetailPageData>) data;
	}
	
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
