/*
 * Wraps the "cloudPhoneSem" request for the base protocol class. getExtParam turns the upload
 * object into the request string. parserJson turns the response bytes into a
 * CloudPhoneSemInsideBean kept in the public mData field. The three message codes report success,
 * failure and unchanged data to the Handler. File caching is turned off.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.mine.bean.CloudPhoneSemInsideBean;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudPhoneSemInsideProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	
	public CloudPhoneSemInsideBean mData;
	
	public static final int MSG_WHAT_OK= 862121;
	/**
	 * The codes are spaced by 11: OK is 862121, FAIL is 862132 and DATA_NOT_CHANGE is 862143.
	 */
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 11;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_FAIL + 11;

	
	public CloudPhoneSemInsideProtocol(String _action,UpCloudPhoneSemInsideData upload,
									   Handler _h, BaseFragmentActivity _context) {
		// mData gets an empty bean right after super returns, so readers of the field see a
		// non-null bean before any response arrives.
		super(_action, upload, _h, _context, false);	if (mData == null) {
			mData = new CloudPhoneSemInsideBean();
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
		return "cloudPhoneSem";
	}

	@Override
	public String getExtParam(Object obj) {
		// An argument of another type throws ClassCastException here; a null argument gives an
		// empty parameter string.
		UpCloudPhoneSemInsideData _up = (UpCloudPhoneSemInsideData)obj;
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
			// A null array makes the method return null instead of the current mData.
			return null;
		}
		
		try {
			if (jsonArray.length() > 0) {
				JSONObject curJsonObj = jsonArray.getJSONObject(0);
				// Only the first array element is read. If the array is empty or parsing throws,
				// mData keeps its earlier bean and that bean is returned.
				mData = JSON.parseObject(curJsonObj.toString(), CloudPhoneSemInsideBean.class) ;
			}
		} catch (Exception e) {
		}
		return mData;
	}

	@Override
	public void setData(Object obj) {
		mData = (CloudPhoneSemInsideBean)obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
