/*
 * Describes the live-list request to its base protocol page and turns the reply into
 * CNGetLiveListPageData items. An UpCNGetLiveListData passed as the parameter becomes the
 * request's extra text through getUploadString. parserJson maps the response's JSON array to a
 * list, which setData stores in datas, and replies may be cached because supportCacheFile returns
 * true.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNGetLiveListPage extends BaseProtocolPage {
	// 成功时handler的消息
	public static final int MSG_WHAT_OK = 10030;
	// 失败时handler的消息
	public static final int MSG_WHAT_FAIL = 10031;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 10032;
	private static final long serialVersionUID = 1L;
	public ArrayList<CNGetLiveListPageData> datas;
	
	public CNGetLiveListPage(Handler handler) {
		super(null, null, handler, null);
		if(datas == null){
			datas = new ArrayList<CNGetLiveListPageData>();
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
		return "CNGetLiveList";
	}

	@Override
	public String getExtParam(Object param) {
		String sResult = "";
		
		// A non-null param must be an UpCNGetLiveListData or the cast throws ClassCastException;
		// with null, string concatenation gives the text null rather than an empty string.
		if (param != null)
		{
			sResult = ((UpCNGetLiveListData)param).getUploadString();
		}
		else
		{
			sResult += param;
		}
		
		return sResult;
		
	}

	@Override
	public Object parserJson(byte[] byteArr) {
		Object resultObj = null;
		JSONArray arr = getJsonArray(byteArr);
		if(arr == null){
			resultObj = null;
		}else{
			ArrayList<CNGetLiveListPageData> resultlist = new ArrayList<CNGetLiveListPageData>();
			// Each array element yields one entry even when getJSONObjectAt gives null, because
			// parse then skips its field reads, so list positions still match the array.
			for(int i = 0 ; i < arr.length() ; i++){
				JSONObject obj = JsonUtils.getJSONObjectAt(arr, i);
				CNGetLiveListPageData data = new CNGetLiveListPageData();
				data.parse(obj);
				resultlist.add(data);
			}
			resultObj = resultlist;
		}
		return resultObj;
	}

	@Override
	public void setData(Object data) {
		datas = (ArrayList<CNGetLiveListPageData>) data;
	}
	
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
