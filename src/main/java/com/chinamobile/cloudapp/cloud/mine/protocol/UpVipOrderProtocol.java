/*
 * Configures the order request for BaseProtocolPage with an action name, its own message codes, no
 * file cache, and parameters from an UpVipOrderData. The parser only checks whether the response
 * holds a JSON array: it returns null when there is none and an empty string when there is one. A
 * result is therefore marked by null versus non-null, not by any parsed content.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 专区订购的js协议请求类
 */
public class UpVipOrderProtocol extends BaseProtocolPage {

    private static final long serialVersionUID = 1L;
    public static final int MSG_WHAT_OK = 2122;
    public static final int MSG_WHAT_FAIL = 2132;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 2142;
    // 专区列表数据
    public ArrayList<GetVipListBean> mData = new ArrayList<GetVipListBean>();
    
    public UpVipOrderProtocol(String mUrl, UpVipOrderData upData, Handler handler,
            BaseFragmentActivity mActivity, boolean isSecurity) {
        super(mUrl, upData, handler, mActivity, isSecurity);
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
        return "getVideo";
    }

    @Override
    public String getExtParam(Object params) {
        // A null parameter object sends an empty parameter string.
        UpVipOrderData upData = (UpVipOrderData) params;
        return upData != null ? upData.getUploadString() : "";
    }

    @Override
    public Object parserJson(byte[] array) {
        JSONArray jsArray = getJsonArray(array);
        if (jsArray == null) {
            return null;
        } else {
            return "";
        }
    }

    @Override
    public void setData(Object data) {
        mData = (ArrayList<GetVipListBean>)data;
    }
    
    @Override
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }
}
