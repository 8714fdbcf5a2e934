/*
 * Requests singer records for a singer detail query. getExtParam renders an UpSingerDetailData as
 * the request parameters, and parserJson maps every response element to a SingerData through
 * parse_special. setData stores the list in mData. It shares the action name getMusic and the
 * codes 12000, 12010 and 12020 with SingerDetailsMusicPage and SingerDetailsSongPage.
 */
package com.chinamobile.cloudapp.cloud.music.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.music.bean.SingerData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class SingerDetailsProtocol extends BaseProtocolPage{

	private static final long serialVersionUID = 1L;
	public ArrayList<SingerData> mData;
	public static final int MSG_WHAT_OK = 12000;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 12020;
	public static final int MSG_WHAT_FAIL = 12010;
	public SingerDetailsProtocol(String url, UpSingerDetailData pData, Handler handler, BaseFragmentActivity mContext, boolean initXml) {
		super(url, pData, handler, mContext, initXml);
		if(mData == null) {
			mData = new ArrayList<SingerData>();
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
			ArrayList<SingerData> mData = new ArrayList<SingerData>();
			// One SingerData per element, in response order; an empty array gives an empty list,
			// and only a null getJsonArray result gives null.
			for (int i = 0; i < mJson.length(); i++) {
				SingerData item = new SingerData();
				mData.add(item);
				item.parse_special(JsonUtils.getJSONObjectAt(mJson, i));
			}
			ret = mData;
		}
		return ret;
	}
	@Override
	public void setData(Object data) {
		mData = (ArrayList<SingerData>) data;
	}
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
