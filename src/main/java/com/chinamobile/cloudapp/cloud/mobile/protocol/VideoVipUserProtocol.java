/*
 * Request that asks whether the user is a video VIP. getExtParam turns an UpVideoVipUserData into
 * the request parameters, parserJson reduces the JSON array reply to one Integer, and setData
 * stores that Integer in isVip. The three MSG_WHAT codes are the values handed to the base
 * protocol for success, failure and unchanged data.
 */
package com.chinamobile.cloudapp.cloud.mobile.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

/**
 * @title VideoVipUserProtocol
 * @description 视频用户信息
 */
public class VideoVipUserProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK               = 21220;
	public static final int MSG_WHAT_FAIL             = 21230; 
	public static final int MSG_WHAT_DATA_NOT_CHANGE  = 21240; 
	
	public int isVip = 0;
		
	public VideoVipUserProtocol(String name, UpVideoVipUserData data, Handler handler, BaseFragmentActivity activity, boolean isShowLoading) {
		super(name, data, handler, activity, isShowLoading);
	}

	@Override
    public int getMsgWhatOk() {
        return MSG_WHAT_OK;
    }

	@Override
    public int getMsgWhatError() {
        return MSG_WHAT_FAIL;
    }
	
	/**
     * 不使用数据缓存
     */
    @Override
    public boolean supportCacheFile()
    {
        return false;
    }

	@Override
	public String getActionName() {
		return "videoVipUser";
	}

	@Override
	public String getExtParam(Object obj) {
		// An obj that is not an UpVideoVipUserData throws ClassCastException here, while null
		// yields an empty parameter string.
		UpVideoVipUserData upRecordData = (UpVideoVipUserData)obj;
        if (upRecordData != null)
        {
            return upRecordData.getUploadString();
        }
        return "";
	}

	@Override
    public Object parserJson(byte[] bytes) 
    {
		JSONArray jsonArray = getJsonArray(bytes);
        if (jsonArray == null) return null;

        // Only the first element's isVip is read. An empty array gives 0, while a null array from
        // getJsonArray returns null instead of an Integer.
        return Integer.valueOf(jsonArray.length() > 0 ? JsonUtils.getInt(JsonUtils.getJSONObjectAt(jsonArray, 0), "isVip") : 0);
    }

	@Override
	public void setData(Object obj) {
		// Unboxes the value produced by parserJson, so obj must be a non-null Integer.
		isVip = (Integer)obj;
	}

	@Override
    public int getMsgWhatDataNotChange()
    {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }
}
