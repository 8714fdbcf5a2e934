/*
 * Queries order information as the action "qryOrdPudInfo". getExtParam builds the request string
 * from UpQryOrdPudInfoData. parserJson parses the first element of the response array straight
 * into a QryOrdPudInfoBean stored in mData. The Handler receives code 172131 on success, 172142 on
 * failure and 172153 for unchanged data. File caching is off.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.mine.bean.QryOrdPudInfoBean;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单信息查询接口
 */
public class QryOrdPudInfoProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	
	public QryOrdPudInfoBean mData;
	
	public static final int MSG_WHAT_OK= 172131;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 11;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_FAIL + 11;

	
	public QryOrdPudInfoProtocol(String _action,UpQryOrdPudInfoData upload,
			Handler _h, BaseFragmentActivity _context) {
		// mData is given an empty bean after super returns, so the public field is non-null before
		// any response.
		super(_action, upload, _h, _context, false);	if (mData == null) {
			mData = new QryOrdPudInfoBean();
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
	public String getActionName() {
		return "qryOrdPudInfo";
	}

	@Override
	public String getExtParam(Object obj) {
		// Other argument types throw ClassCastException; null gives an empty string.
		UpQryOrdPudInfoData _up = (UpQryOrdPudInfoData)obj;
		if(_up != null){
			return _up.getUploadString();
		}else{
			return "";
		}
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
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
				if (curJsonObj != null) {
					// The whole first element replaces mData. A null element, an empty array or a
					// swallowed parse exception leave the earlier bean in place, and that bean is
					// returned.
					mData = JSON.parseObject(curJsonObj.toString(), QryOrdPudInfoBean.class) ;
				}
			}
		} catch (Exception e) {
		}
		return mData;
	}

	@Override
	public void setData(Object obj) {
		mData = (QryOrdPudInfoBean)obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
