/*
 * Describes the CNLiveComment request to its base protocol page and turns the reply into
 * CNLiveCommentPageData items. An UpCNLiveCommentData parameter becomes the extra text through
 * getUploadString. parserJson maps the response's JSON array to a list that setData stores in
 * datas, and this is the only page here whose supportCacheFile returns false.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNLiveCommentPage extends BaseProtocolPage {
	// 成功时handler的消息
	public static final int MSG_WHAT_OK = 10100;
	// 失败时handler的消息
	public static final int MSG_WHAT_FAIL = 10101;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 10102;
	private static final long serialVersionUID = 1L;
	public ArrayList<CNLiveCommentPageData> datas;
	
	public CNLiveCommentPage(Handler handler) {
		super(null, null, handler, null);
		if(datas == null){
			datas = new ArrayList<CNLiveCommentPageData>();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return false;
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
		return "CNLiveComment";
	}

	@Override
	public String getExtParam(Object param) {
		String sResult = "";
		
		// A non-null param must be an UpCNLiveCommentData or the cast throws ClassCastException;
		// null yields the text null.
		if (param != null)
		{
			sResult = ((UpCNLiveCommentData)param).getUploadString();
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
			ArrayList<CNLiveCommentPageData> resultlist = new ArrayList<CNLiveCommentPageData>();
			// The loop keeps the server's order and adds one entry per element.
			for(int i = 0 ; i < arr.length() ; i++){
				JSONObject obj = JsonUtils.getJSONObjectAt(arr, i);
				CNLiveCommentPageData data = new CNLiveCommentPageData();
				data.parse(obj);
				resultlist.add(data);
			}
			resultObj = resultlist;
		}
		return resultObj;
	}

	@Override
	public void setData(Object data) {
		datas = (ArrayList<CNLiveCommentPageData>) data;
	}
	
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
