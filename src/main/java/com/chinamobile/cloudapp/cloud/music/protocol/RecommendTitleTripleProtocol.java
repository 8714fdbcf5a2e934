/*
 * Loads a recommendation page. The request parameters come from UpRecommendTripleData, and only
 * the first element of the response array is parsed into a RecommendTripleData. Its item list is
 * then post-processed so that a title placed right before an Ad3 item is marked as an ad title.
 * setData stores the result in mData; the constructor always passes true as the last
 * super-constructor argument.
 */
package com.chinamobile.cloudapp.cloud.music.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendTripleData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTitleTripleProtocol extends BaseProtocolPage{
	
		private static final long serialVersionUID = 1L;
		public RecommendTripleData mData;
		public static final int MSG_WHAT_OK = 2861;
		public static final int MSG_WHAT_DATA_NOT_CHANGE = 2881;
		public static final int MSG_WHAT_FAIL = 2871;
		
		public RecommendTitleTripleProtocol(String url, UpRecommendTripleData pData, Handler handler, BaseFragmentActivity mContext) {
			super(url, pData, handler, mContext, true);
			if(mData == null) {
				mData = new RecommendTripleData();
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
			return "getRecommendTriple";
		}
		public String getExtParam(Object data) {
			String retStr = "";
			// Null data yields an empty parameter string instead of a cast failure.
			if(data != null) {
				UpRecommendTripleData mData = (UpRecommendTripleData)data;
				retStr = mData.getUploadString();
			}
			return retStr;
		}
		@Override
		public Object parserJson(byte[] data) {
			Object ret = null;
			JSONArray mJson = getJsonArray(data);
			if(mJson != null) {
				// Stays null when the array is empty, so an empty response returns null rather
				// than an empty page object.
				RecommendTripleData mSData = null;
				if(mJson != null && mJson.length()>0) {
					JSONObject mObj = JsonUtils.getJSONObjectAt(mJson, 0);
					mSData = new RecommendTripleData();
					mSData.parse(mObj);
					RecomBaseData mBData = null;
					// Relabeling happens in place in one left-to-right pass: types [Title, Ad3,
					// Title] become [AdTitle, Ad3, Title]. The last Title has no successor, so the
					// bounds check leaves it unchanged. Only the Title item is rewritten, never
					// the Ad3 item after it.
					for (int i = 0; i < mSData.dataList.size(); i++) {
						mBData = mSData.dataList.get(i);
						if(mBData.type == RecomBaseData.TypeTitle) {
							if(i+1 < mSData.dataList.size()) {
								if(mSData.dataList.get(i+1).type == RecomBaseData.TypeAd3) { // an item of type 1 followed by one of type 8 becomes type 4
									mBData.type = RecomBaseData.TypeAdTitle;
								}
							}
						}
					}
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
			mData = (RecommendTripleData) data;
		}

}
