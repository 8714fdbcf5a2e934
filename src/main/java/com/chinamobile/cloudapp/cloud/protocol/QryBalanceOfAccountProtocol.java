/*
 * Queries the account balance as the action "qryBalanceOfAccount". Unlike a whole-object parse,
 * parserJson writes resCode, resMsg and detailMsg from the first response element into the
 * existing mData bean. It then parses the outData object into a QryBalanceOfAccountBean and
 * attaches it. getExtParam builds the request string from UpQryBalanceOfAccountData. The Handler
 * receives codes 162121, 162132 or 162143, and caching is off.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.mine.bean.MainQryBalanceOfAccountBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryBalanceOfAccountBean;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询账户余额
 */
public class QryBalanceOfAccountProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;

	public MainQryBalanceOfAccountBean mData;

	public static final int MSG_WHAT_OK= 162121;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 11;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_FAIL + 11;


	public QryBalanceOfAccountProtocol(String _action,UpQryBalanceOfAccountData upload,
									   Handler _h, BaseFragmentActivity _context) {
		// The constructor must create this bean, because parserJson calls setters on mData instead
		// of assigning it.
		super(_action, upload, _h, _context, false);	if (mData == null) {
			mData = new MainQryBalanceOfAccountBean();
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
		return "qryBalanceOfAccount";
	}

	@Override
	public String getExtParam(Object obj) {
		// Other argument types throw ClassCastException; null gives an empty string.
		UpQryBalanceOfAccountData _up = (UpQryBalanceOfAccountData)obj;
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

					// The same bean is updated in place, so every holder of this mData reference
					// sees the new status fields.
					mData.setResMsg(resMsg);
					mData.setDetailMsg(detailMsg);
					mData.setResCode(resCode);

					// org.json's getJSONObject throws when "outData" is missing or is not an
					// object. The catch below then returns mData with its new status fields but
					// with its outData unchanged.
					JSONObject outData = curJsonObj.getJSONObject("outData");
					if(outData!=null){
						QryBalanceOfAccountBean _bean =JSON.parseObject(outData.toString(), QryBalanceOfAccountBean.class) ;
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
		mData = (MainQryBalanceOfAccountBean)obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
