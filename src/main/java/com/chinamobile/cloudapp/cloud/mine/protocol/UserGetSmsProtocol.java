/*
 * Configures the SMS-sending request for BaseProtocolPage, always passing true as the last
 * constructor flag, with file caching off and parameters from UpUserGetSmsData. The parser reads
 * only the first element of the response array into a UserGetSmsData. It returns null both when
 * the array is missing and when it is empty.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.mine.bean.UserGetSmsData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGetSmsProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 286;
	public static final int MSG_WHAT_FAIL = 287;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 288;
	
    public UserGetSmsData mData;
    
	public UserGetSmsProtocol(String mUrl, UpUserGetSmsData upData, Handler handler,
							   BaseFragmentActivity mActivity) {
		super(mUrl, upData, handler, mActivity, true);
		// mData starts as an empty UserGetSmsData so it is non-null before any response; setData
		// later stores whatever it is given, null included.
		if(mData == null){
            mData = new UserGetSmsData();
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
        return "SendMSM";
    }

    @Override
    public String getExtParam(Object params) {
    	UpUserGetSmsData up = (UpUserGetSmsData) params;
        return up != null ? up.getUploadString() : "";
    }

    @Override
    public Object parserJson(byte[] array) {
    	JSONArray jsArray = getJsonArray(array);
    	if (jsArray == null) {
            return null;
        }
    	UserGetSmsData item = null;
    	// Elements after the first are ignored.
    	if (jsArray.length() > 0) {
    		item = new UserGetSmsData();
     		JSONObject job = JsonUtils.getJSONObjectAt(jsArray, 0);
            item.parse(job);
        }
        return item;
    }

    @Override
    public void setData(Object data) {
        mData = (UserGetSmsData)data;
    }
    
    @Override
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }
}
