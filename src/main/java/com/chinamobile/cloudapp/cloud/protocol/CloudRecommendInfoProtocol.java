/*
 * Requests the invitation home data under the action name "cloudRecommendInfo". The constructor
 * passes an empty action, no activity and true to the base class, and supportCacheFile also
 * returns true. parserJson maps the first element of the response array into an InvitationInfoBean
 * held in mData. The Handler receives codes 62521, 62522 or 62523 for success, failure or
 * unchanged data.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.bean.InvitationInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请首页接口
 */
public class CloudRecommendInfoProtocol extends BaseProtocolPage {

	public static final int MSG_WHAT_OK = 62521;
	public static final int MSG_WHAT_FAIL = 62522;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 62523;

	private static final long serialVersionUID = 1L;

	public InvitationInfoBean mData;

	public CloudRecommendInfoProtocol(UpCloudRecommendInfoData _param, Handler _handler) {
		// mData starts as an empty bean once super returns, so callers reading the field before a
		// response see no null.
		super("", _param, _handler, null, true);
		if (mData == null) {
			mData = new InvitationInfoBean();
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
		return "cloudRecommendInfo";
	}

	@Override
	public String getExtParam(Object param) {
		// Only an UpCloudRecommendInfoData is accepted; other types throw ClassCastException, and
		// null gives "".
		UpCloudRecommendInfoData _up = (UpCloudRecommendInfoData)param;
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
			// A null array returns null instead of the cached mData.
			return null;
		}
		try {
			if (jsonArray.length() > 0) {
				JSONObject curJsonObj = jsonArray.getJSONObject(0);
				if (null != curJsonObj) {
					// A null first element, an empty array or a swallowed parse exception all
					// leave mData unchanged, and that bean is returned.
					mData = JSON.parseObject(curJsonObj.toString(), InvitationInfoBean.class);
				}
			}
		} catch (Exception e) {
		}
		return mData;
	}

	@Override
	public void setData(Object obj) {
		mData = (InvitationInfoBean)obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
