/*
 * Requests the invitation ranking and returns it as an InvitationRankBean in mData. getExtParam
 * builds the request string from UpCloudRecommendRankData. parserJson parses element 0 of the
 * response array, then removes one entry with no name from the rankings list. The Handler receives
 * codes 62721, 62722 or 62723. The class exposes the public constant MAX_PAGE_NUM of 50, and
 * caching is off.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;
import android.text.TextUtils;

import cn.soltetro.protocol.BaseProtocolPage;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.bean.InvitationRankBean;
import com.chinamobile.cloudapp.cloud.bean.InvitationRankItemBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请排行榜接口
 */
public class CloudRecommendRankProtocol extends BaseProtocolPage {
	public static final int MAX_PAGE_NUM = 50;
	public static final int MSG_WHAT_OK = 62721;
	public static final int MSG_WHAT_FAIL = 62722;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 62723;

	private static final long serialVersionUID = 1L;

	public InvitationRankBean mData;

	public CloudRecommendRankProtocol(UpCloudRecommendRankData _param, Handler _handler) {
		// The base class gets an empty action and a null activity, and mData starts as an empty
		// bean.
		super("", _param, _handler, null, false);
		if (mData == null) {
			mData = new InvitationRankBean();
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
		return "cloudRecommendInfo";
	}

	@Override
	public String getExtParam(Object param) {
		// Other argument types throw ClassCastException; null gives an empty string.
		UpCloudRecommendRankData _up = (UpCloudRecommendRankData)param;
		if(_up != null){
			return _up.getUploadString();
		}else{
			return "";
		}
	}

	@Override
	public Object parserJson(byte[] data) {
		JSONArray jsonArray = getJsonArray(data);
		if (null == jsonArray) {
			// A null array returns null rather than the current mData.
			return null;
		}
		try {
			if (jsonArray.length() > 0) {
				JSONObject curJsonObj = jsonArray.getJSONObject(0);
				// mData is replaced by the parsed bean. An empty array or a swallowed exception
				// keeps the earlier one.
				mData = JSON.parseObject(curJsonObj.toString(), InvitationRankBean.class);
				if (mData != null && mData.getRankings() != null) {
					// 移除第一条没有名字的记录
					InvitationRankItemBean itemBean = null;
					// Only the first entry whose name is null or empty is dropped, and the removal
					// waits until after the loop so the list is not changed while it is being
					// iterated. For names ["", "B", null], only the first entry is removed.
					for (InvitationRankItemBean item : mData.getRankings()) {
						if (TextUtils.isEmpty(item.getName()) && TextUtils.isEmpty(item.getName())) {
							itemBean = item;
							break;
						}
					}
					if (itemBean!=null) {
						mData.getRankings().remove(itemBean);
					}
				}
			}
		} catch (Exception e) {
		}
		return mData;
	}

	@Override
	public void setData(Object obj) {
		mData = (InvitationRankBean)obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
