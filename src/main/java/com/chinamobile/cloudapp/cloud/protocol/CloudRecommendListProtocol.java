/*
 * Requests the invitation detail list and returns it as an InvitationRecordBean in mData.
 * getExtParam builds the request string from UpCloudRecommendListData. parserJson parses element 0
 * of the response array, then drops one nameless entry from its details list. The Handler receives
 * codes 62621, 62622 or 62623. The class also exposes the public constant MAX_PAGE_NUM of 15, and
 * caching is off.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;
import android.text.TextUtils;

import cn.soltetro.protocol.BaseProtocolPage;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.bean.InvitationRecordBean;
import com.chinamobile.cloudapp.cloud.bean.InvitationRecordItemBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请人员明细接口
 */
public class CloudRecommendListProtocol extends BaseProtocolPage {
	public static final int MAX_PAGE_NUM = 15;
	public static final int MSG_WHAT_OK = 62621;
	public static final int MSG_WHAT_FAIL = 62622;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 62623;

	private static final long serialVersionUID = 1L;

	public InvitationRecordBean mData;

	public CloudRecommendListProtocol(UpCloudRecommendListData _param, Handler _handler) {
		// The empty action string and null activity go to the base class, and mData starts as an
		// empty bean.
		super("", _param, _handler, null, false);
		if (mData == null) {
			mData = new InvitationRecordBean();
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
		UpCloudRecommendListData _up = (UpCloudRecommendListData)param;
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
				// Parsing replaces mData outright. If it throws, the catch below keeps the earlier
				// bean, but any change already made to the list stays.
				mData = JSON.parseObject(curJsonObj.toString(), InvitationRecordBean.class);
				if (mData != null && mData.getDetails() != null) {
					// 移除第一条没有名字的记录
					InvitationRecordItemBean itemBean = null;
					// The loop stops at the first entry whose name is null or empty. The removal
					// happens after the loop, so the list is not changed while it is being
					// iterated. For names ["", "A", ""], only the first entry is removed, leaving
					// ["A", ""].
					for (InvitationRecordItemBean item : mData.getDetails()) {
						if (TextUtils.isEmpty(item.getName()) && TextUtils.isEmpty(item.getName())) {
							itemBean = item;
							break;
						}
					}
					if (itemBean!=null) {
						mData.getDetails().remove(itemBean);
					}
				}
			}
		} catch (Exception e) {
		}
		return mData;
	}

	@Override
	public void setData(Object obj) {
		mData = (InvitationRecordBean)obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
