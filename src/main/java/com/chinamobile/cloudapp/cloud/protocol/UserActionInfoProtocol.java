/*
 * Reports a user action with the userActionInfo action, using the rid/rtp string from
 * UpUserActionInfoData as its parameters. The base class builds the request through getExtParam
 * and passes the reply to parserJson. parserJson only checks that the reply is readable and hands
 * back mData without reading any field from it. The MSG_WHAT getters give the message codes, and
 * file caching is off.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.chinamobile.cloudapp.cloud.bean.UserActionInfoData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

/**
 * 发送用户行为给服务器的协议
 *
 */
public class UserActionInfoProtocol extends BaseProtocolPage {

	/**
     * 发送用户行为-执行成功
     */
    public static final int MSG_WHAT_OK = 52121;
    /**
     * 发送用户行为-执行失败
     */
    public static final int MSG_WHAT_FAIL = 52132;
    /**
     * 发送用户行为-执行成功，但是服务器数据没有更新
     */
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 52143;
    private static final long serialVersionUID = 1L;
    public UserActionInfoData mData;          // 报文数据

    public UserActionInfoProtocol(String url, UpUserActionInfoData bean,
                                  Handler handler, BaseFragmentActivity ownerActivity) {
        super(url, bean, handler, ownerActivity, false);
        // mData has no initializer, so this gives parserJson a non-null UserActionInfoData to
        // return unless super construction already assigned one.
        if(mData == null){
        	mData = new UserActionInfoData();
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
        return "userActionInfo";
    }

    @Override
    public String getExtParam(Object obj) {
        UpUserActionInfoData bean = (UpUserActionInfoData) obj;
        // With no bean, the request goes out with an empty parameter string.
        String result = "";
        if (bean != null){
            result = bean.getUploadString();
        }
        return result;
    }

    @Override
    public Object parserJson(byte[] buffer) {
    	JSONArray jsonArray = getJsonArray(buffer);
        // A null result marks an unreadable reply; every readable reply, even an empty array,
        // returns mData.
        if (jsonArray == null) {
            return null;
        }

        if (jsonArray.length() > 0) {
        }
        
        // The bean is returned as it was built or set through setData, because nothing from the
        // reply is copied into it.
        return mData;
    }

    @Override
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }

	@Override
	public void setData(Object obj) {
		// The cast throws ClassCastException for any object that is not a UserActionInfoData; null
		// is stored as given.
		mData = (UserActionInfoData)obj;
	}
}
