/*
 * Describes one request to the BaseProtocolPage framework. It supplies the action name, upload
 * parameters taken from an UpGetVipListData, and the Handler message codes for success, error and
 * unchanged data. Its parser turns the response's JSON array into a list of GetVipListBean, and
 * file caching is turned off. mData starts as an empty list, so a reader sees no entries until
 * setData replaces it.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取专区列表数据的js协议请求类
 *
 */
public class GetVipListProtocol extends BaseProtocolPage {

    private static final long serialVersionUID = 1L;
    public static final int MSG_WHAT_OK = 2120;
    public static final int MSG_WHAT_FAIL = 2130;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 2140;
    // 专区列表数据
    public ArrayList<GetVipListBean> mData = new ArrayList<GetVipListBean>();
    
    public GetVipListProtocol(String mUrl, UpGetVipListData upData, Handler handler, BaseFragmentActivity mActivity, boolean isSecurity) {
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

    /**
     * A null parameter object sends an empty parameter string instead of failing on the cast
     * result.
     */
    @Override
    public String getExtParam(Object params) {
        UpGetVipListData upData = (UpGetVipListData) params;
        return upData != null ? upData.getUploadString() : "";
    }

    @Override
    public Object parserJson(byte[] array) {
        // No array gives null while an empty array gives an empty list, so the two cases stay
        // distinct; each element becomes one bean in array order, and an element that yields no
        // object still adds a bean with empty fields.
        JSONArray jsArray = getJsonArray(array);
        if (jsArray == null) {
            return null;
        }
        ArrayList<GetVipListBean> listData = new ArrayList<GetVipListBean>();
        if (jsArray.length() > 0) {
            for (int i = 0; i < jsArray.length(); i++) {
                GetVipListBean item = new GetVipListBean();
                JSONObject job = JsonUtils.getJSONObjectAt(jsArray, i);
                item.parse(job);
                listData.add(item);
            }
        }

        return listData;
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
