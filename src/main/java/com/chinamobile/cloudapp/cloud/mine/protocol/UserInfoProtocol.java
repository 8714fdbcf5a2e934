/*
 * Configures the user-info lookup for BaseProtocolPage, with the last flag fixed to true and
 * parameters from UpUserInfoData. Unlike the other requests in this package it turns file caching
 * on. The parser takes only the first element of the response array into a UserInfoData. Both a
 * missing array and an empty array yield null.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.mine.bean.UserInfoData;
import com.chinamobile.cloudapp.cloud.mine.bean.UserLoginData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据用户名查询用户信息的js协议请求类
 */
public class UserInfoProtocol extends BaseProtocolPage {
    private static final long serialVersionUID = 1L;
    public static final int MSG_WHAT_OK = 386;
    public static final int MSG_WHAT_FAIL = 387;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 388;

    public UserInfoData mData;

    public UserInfoProtocol(String mUrl, UpUserInfoData upData, Handler handler, BaseFragmentActivity mActivity) {
        super(mUrl, upData, handler, mActivity, true);
        // mData starts as an empty UserInfoData so callers can read it before a response; setData
        // later replaces it, and can set it to null when parsing produced nothing.
        if (mData == null) {
            mData = new UserInfoData();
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
        return "getUserInfo";
    }

    @Override
    public String getExtParam(Object params) {
        UpUserInfoData upData = (UpUserInfoData) params;
        return upData != null ? upData.getUploadString() : "";
    }

    @Override
    public Object parserJson(byte[] array) {
        JSONArray jsArray = getJsonArray(array);
        if (jsArray == null) {
            return null;
        }
        UserInfoData item = null;
        // Only the first element is parsed; any further elements are ignored.
        if (jsArray.length() > 0) {
            item = new UserInfoData();
            JSONObject job = JsonUtils.getJSONObjectAt(jsArray, 0);
            item.parse(job);
        }
        return item;
    }

    @Override
    public void setData(Object data) {
        mData = (UserInfoData) data;
    }

    @Override
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }
}
