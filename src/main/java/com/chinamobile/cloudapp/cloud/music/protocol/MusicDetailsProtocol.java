/*
 * Requests the details of one piece of music. getExtParam turns an UpMusicDetailData into the
 * request's parameter string. parserJson turns the response array into a single MusicDetailsData,
 * and setData stores an object of that type in mData. The codes 2000, 2010 and 2020 mark success,
 * failure and unchanged data.
 */
package com.chinamobile.cloudapp.cloud.music.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.music.bean.MusicDetailsData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class MusicDetailsProtocol extends BaseProtocolPage{

	private static final long serialVersionUID = 1L;
	public MusicDetailsData mData;
	public static final int MSG_WHAT_OK = 2000;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 2020;
	public static final int MSG_WHAT_FAIL = 2010;
	public MusicDetailsProtocol(String url, UpMusicDetailData pData, Handler handler, BaseFragmentActivity mContext, boolean initXml) {
		super(url, pData, handler, mContext, initXml);
		if(mData == null) {
			mData = new MusicDetailsData();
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
		return "getMusicDetails";
	}
	public String getExtParam(Object data) {
		String retStr = "";
		// Null data yields an empty string. Any type other than UpMusicDetailData makes the cast
		// throw.
		UpMusicDetailData mData = (UpMusicDetailData)data;
		if(mData != null) {
			retStr = mData.getUploadString();
		}
		return retStr;
	}
	@Override
	public Object parserJson(byte[] data) {
		Object ret = null;
		JSONArray mJson = getJsonArray(data);
		if(mJson != null) {
			ArrayList<MusicDetailsData> mData = new ArrayList<MusicDetailsData>();
			// Every element is parsed, but only the first is returned: three elements give the
			// first parsed object, and an empty array gives null.
			for (int i = 0; i < mJson.length(); i++) {
				MusicDetailsData mItemData = new MusicDetailsData();
				mData.add(mItemData);
				mItemData.parse(JsonUtils.getJSONObjectAt(mJson, i));
			}
			ret = mData.size()>0?mData.get(0):null;
		}
		return ret;
	}
	@Override
	public void setData(Object data) {
		mData = (MusicDetailsData) data;
	}
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
