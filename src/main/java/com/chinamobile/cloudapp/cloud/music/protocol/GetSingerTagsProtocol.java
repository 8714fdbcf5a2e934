/*
 * Fetches a singer's tag list. The class supplies its action name, its result message codes, a
 * cache flag and an empty extra parameter string. It parses the response into a list of strings
 * and keeps a list in mData through setData. parserJson builds a fresh list and leaves the field
 * alone, so the field changes only when setData is called.
 */
package com.chinamobile.cloudapp.cloud.music.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSingerTagsProtocol extends BaseProtocolPage{

	private static final long serialVersionUID = 1L;
	public List<String> mData;
	public static final int MSG_WHAT_OK = 2110;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 2130;
	public static final int MSG_WHAT_FAIL = 2120;
	
	public GetSingerTagsProtocol(String url,  Handler handler,  BaseFragmentActivity mContext) {
		super(url, "", handler, mContext, false);
		// After construction mData is an empty list, not null, unless it was already set.
		if(mData == null) {
			mData = new ArrayList<String>();
		}

	}
	public boolean supportCacheFile() {
		return true;
	}

	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}
	public String getActionName() {
		return "getSingerTags";
	}
	public String getExtParam(Object data) {
		return "";
	}
	@Override
	public Object parserJson(byte[] data) {
		Object ret = null;
		JSONArray mJson = getJsonArray(data);
		if(mJson != null) {
			// Local list that hides the field of the same name, so parsing never changes mData.
			List<String> mData = new ArrayList<String>();
			// Only the first array element is read: for [{"tags":["rock","pop"]},{...}] the result
			// is [rock, pop] and later elements are ignored. An empty array or a missing tags key
			// gives an empty list, and only a null getJsonArray result gives null.
			if(mJson.length()>0){
				JSONObject tmpObj = JsonUtils.getJSONObjectAt(mJson, 0);
				if(tmpObj!=null){
					JSONArray tmpJson = JsonUtils.getJSONArray(tmpObj, "tags");
					if(tmpJson!=null){
						for (int i = 0; i < tmpJson.length(); i++) {
							String tmpStr = JsonUtils.getStringAt(tmpJson, i);
							mData.add(tmpStr);
						}
					}
				}
			}

			ret = mData;
		}
		return ret;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object data) {
		mData = (List<String>) data;
	}
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
