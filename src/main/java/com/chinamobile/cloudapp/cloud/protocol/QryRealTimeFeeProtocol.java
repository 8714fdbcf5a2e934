/*
 * Queries real-time fees as the action "qryRealTimeFee". parserJson copies resCode, resMsg and
 * detailMsg from the first response element into the existing mData bean with setters. It then
 * parses the nested outData object into a QryRealTimeFeeBean and attaches it. getExtParam builds
 * the request string from UpQryRealTimeFeeData. The Handler receives codes 172121, 172132 or
 * 172143, and caching is off.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.mine.bean.MainQryRealTimeFeeBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryRealTimeFeeBean;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时费用查询接口
 */
public class QryRealTimeFeeProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	
	public MainQryRealTimeFeeBean mData;
	
	public static final int MSG_WHAT_OK= 172121;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 11;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_FAIL + 11;

	
	public QryRealTimeFeeProtocol(String _action,UpQryRealTimeFeeData upload,
			Handler _h, BaseFragmentActivity _context) {
		// The bean must exist here, because parserJson updates mData through setters instead of
		// replacing it.
		super(_action, upload, _h, _context, false);	if (mData == null) {
			mData = new MainQryRealTimeFeeBean();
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
		return "qryRealTimeFee";
	}

	@Override
	public String getExtParam(Object obj) {
		// Other argument types throw ClassCastException; null gives an empty string.
		UpQryRealTimeFeeData _up = (UpQryRealTimeFeeData)obj;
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
			// A null array returns null rather than mData.
			return null;
		}

		try {
			if (jsonArray.length() > 0) {
				JSONObject curJsonObj = jsonArray.getJSONObject(0);
				if(curJsonObj!=null){
					String resCode = JsonUtils.getString(curJsonObj,"resCode");
					String resMsg = JsonUtils.getString(curJsonObj,"resMsg");
					String detailMsg = JsonUtils.getString(curJsonObj,"detailMsg");

					// Updating in place means any holder of this same mData reference sees the new
					// status fields.
					mData.setResMsg(resMsg);
					mData.setDetailMsg(detailMsg);
					mData.setResCode(resCode);

					// org.json's getJSONObject throws when "outData" is missing or not an object.
					// The catch then returns mData with its status fields already updated but its
					// outData unchanged.
					JSONObject outData = curJsonObj.getJSONObject("outData");
					if(outData!=null){
						QryRealTimeFeeBean _bean =JSON.parseObject(outData.toString(), QryRealTimeFeeBean.class) ;
						mData.setOutData(_bean);
					}
				}
			}
		} catch (Exception e) {
		}
		return mData;
	}

	@Override
	public void setData(Object obj) {
		mData = (MainQryRealTimeFeeBean)obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
