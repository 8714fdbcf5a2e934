/*
 * Requests one page of songs for a singer. getExtParam renders an UpSingerDetailData as the
 * request parameters, and parserJson maps every response element to a SongData through
 * parse_special. setData stores the list in mData. Its action name and message codes equal those
 * of SingerDetailsMusicPage and SingerDetailsProtocol.
 */
package com.chinamobile.cloudapp.cloud.music.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class SingerDetailsSongPage extends BaseProtocolPage{

	private static final long serialVersionUID = 1L;
	public ArrayList<SongData> mData;
	public static final int MSG_WHAT_OK = 12000;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 12020;
	public static final int MSG_WHAT_FAIL = 12010;
	public SingerDetailsSongPage(String url, UpSingerDetailData pData, Handler handler, BaseFragmentActivity mContext, boolean initXml) {
		super(url, pData, handler, mContext, initXml);
		if(mData == null) {
			mData = new ArrayList<SongData>();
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
		return "getMusic";
	}
	public String getExtParam(Object data) {
		// Requires a non-null UpSingerDetailData; null data throws at the getUploadString call.
		UpSingerDetailData mData = (UpSingerDetailData)data;
		return mData.getUploadString();
	}
	@Override
	public Object parserJson(byte[] data) {
		Object ret = null;
		JSONArray mJson = getJsonArray(data);
		if(mJson != null) {
			ArrayList<SongData> mData = new ArrayList<SongData>();
			// One SongData per element, in response order: 3 elements give 3 items, and an empty
			// array gives an empty list. Only a null getJsonArray result gives null.
			for (int i = 0; i < mJson.length(); i++) {
				SongData item = new SongData();
				mData.add(item);
				item.parse_special(JsonUtils.getJSONObjectAt(mJson, i));
			}
			ret = mData;
		}
		return ret;
	}
	@Override
	public void setData(Object data) {
		mData = (ArrayList<SongData>) data;
	}
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
