/*
 * Describes the CNGetNewsListBySelected request to its base protocol page and turns the reply into
 * CNGetNewsListBySelectedPageData items. Unlike the other pages here, its constructor hands the
 * action, an UpCNGetNewsListBySelectedData, the handler and the activity to the base class's
 * five-argument constructor. getExtParam turns the upload object into the request text, parserJson
 * maps the JSON array reply to a list, and setData stores that list in datas.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNGetNewsListBySelectedPage extends BaseProtocolPage {
	// 成功时handler的消息
	public static final int MSG_WHAT_OK = 10080;
	// 失败时handler的消息
	public static final int MSG_WHAT_FAIL = 10081;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 10082;
	private static final long serialVersionUID = 1L;
	public ArrayList<CNGetNewsListBySelectedPageData> datas;
	
	public CNGetNewsListBySelectedPage(String strAction, UpCNGetNewsListBySelectedData upData,
			Handler handler, BaseFragmentActivity mActivity) 
	{
		super(strAction, upData, handler, mActivity, true);
		if(datas == null){
			datas = new ArrayList<CNGetNewsListBySelectedPageData>();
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
		return "CNGetNewsListBySelected";
	}

	@Override
	public String getExtParam(Object param) {
		String sResult = "";
		
		// Only an UpCNGetNewsListBySelectedData is accepted as a non-null param, and its
		// getUploadString becomes the extra text; null yields the text null.
		if (param != null)
		{
			sResult = ((UpCNGetNewsListBySelectedData)param).getUploadString();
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
			ArrayList<CNGetNewsListBySelectedPageData> resultlist = new ArrayList<CNGetNewsListBySelectedPageData>();
			for(int i = 0 ; i < arr.length() ; i++){
				JSONObject obj = JsonUtils.getJSONObjectAt(arr, i);
				CNGetNewsListBySelectedPageData data = new CNGetNewsListBySelectedPageData();
				data.parse(obj);
				resultlist.add(data);
			}
			resultObj = resultlist;
		}
		return resultObj;
	}

	@Override
	public void setData(Object data) {
		// The unchecked cast expects the list parserJson built, and a null argument is stored as
		// it is, leaving datas null.
		datas = (ArrayList<CNGetNewsListBySelectedPageData>) data;
	}
	
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
