/*
 * Loads a song ranking. getExtParam turns an UpSongRankData into the rid parameter, and parserJson
 * builds one SongRankData per response element. setData stores the list in dataList, the field
 * this class holds its result in. Success, failure and unchanged data are reported as 13010, 13020
 * and 13030.
 */
package com.chinamobile.cloudapp.cloud.music.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.chinamobile.cloudapp.cloud.music.bean.SongRankData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class SongRankPage extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	public ArrayList<SongRankData> dataList;
	public static final int MSG_WHAT_OK = 13010;
	public static final int MSG_WHAT_FAIL = 13020;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 13030;
	public SongRankPage(String url, UpSongRankData pData, Handler handler, BaseFragmentActivity mContext) {
		super(url, pData, handler, mContext, true);
		if (dataList == null) {
			dataList = new ArrayList<SongRankData>();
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
		return "getSongRank";
	}
	public String getExtParam(Object data) {
		// Requires a non-null UpSongRankData; null data throws at the getUploadString call.
		UpSongRankData mData = (UpSongRankData) data;
		return mData.getUploadString();
	}
	@Override
	public Object parserJson(byte[] data) {
		Object ret = null;
		JSONArray mJson = getJsonArray(data);
		if (mJson != null) {
			ArrayList<SongRankData> mSData = new ArrayList<SongRankData>();
			for (int i = 0; i < mJson.length(); i++) {
				SongRankData mItemData = new SongRankData();
				// A failing element is not dropped: the exception is swallowed and the item is
				// still added as it stands. The list length therefore always equals the array
				// length; with 4 elements of which one fails, the list still has 4 items.
				try {
					mItemData.parse(mJson.getJSONObject(i));
				} catch (Exception e) {
				}
				mSData.add(mItemData);
			}
			ret = mSData;
		}
		return ret;
	}

	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public void setData(Object data) {
		dataList = (ArrayList<SongRankData>) data;
	}
}
