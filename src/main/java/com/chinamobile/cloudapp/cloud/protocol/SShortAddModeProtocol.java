/*
 * Sends the sShortAddMode action, whose parameters come from an UpSShortAddModeData, and reads the
 * reply into a MainSShortAddModeBean. The base class calls getExtParam to build the request and
 * parserJson on the reply bytes. parserJson takes the first array element, stores resCode, resMsg
 * and detailMsg in mData, then binds outData to SShortAddModeBean with fastjson. The MSG_WHAT
 * getters give the message codes for each outcome, and supportCacheFile turns off file caching.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.mine.bean.MainSShortAddModeBean;
import com.chinamobile.cloudapp.cloud.mine.bean.SShortAddModeBean;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自由分钟日常切换
 *
 */
public class SShortAddModeProtocol extends BaseProtocolPage {

    /**
     * 自由分钟日常切换-执行成功
     */
    public static final int MSG_WHAT_OK = 562121;
    /**
     * 自由分钟日常切换-执行失败
     */
    public static final int MSG_WHAT_FAIL = 562132;
    /**
     * 自由分钟日常切换-执行成功，但是服务器数据没有更新
     */
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 562143;
    private static final long serialVersionUID = 1L;
    public MainSShortAddModeBean mData;          // 报文数据

    public SShortAddModeProtocol(String url, UpSShortAddModeData bean,
                                 Handler handler, BaseFragmentActivity ownerActivity) {
        super(url, bean, handler, ownerActivity, false);
        // Without an initializer the field is null at this point, unless super construction set it
        // through setData; either way parserJson gets a non-null bean.
        if (mData == null) {
            mData = new MainSShortAddModeBean();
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
        return "sShortAddMode";
    }

    @Override
    public String getExtParam(Object obj) {
        UpSShortAddModeData bean = (UpSShortAddModeData) obj;
        // An empty string stands in for the parameters when no bean is passed.
        String result = "";
        if (bean != null) {
            result = bean.getUploadString();
        }
        return result;
    }

    @Override
    public Object parserJson(byte[] buffer) {
        JSONArray jsonArray = getJsonArray(buffer);
        // A null array means the reply could not be read as JSON, and that is reported as null
        // rather than as an empty bean.
        if (jsonArray == null) {
            return null;
        }

        try {
            if (jsonArray.length() > 0) {
                JSONObject json = jsonArray.getJSONObject(0);
                if (json != null) {
                    String resCode = JsonUtils.getString(json, "resCode");           // 结果码
                    String resMsg = JsonUtils.getString(json, "resMsg");         // 结果说明
                    String detailMsg = JsonUtils.getString(json, "detailMsg");
                    mData.setResMsg(resMsg);
                    mData.setDetailMsg(detailMsg);
                    mData.setResCode(resCode);
                    // If outData is missing, getJSONObject throws, and the empty catch leaves
                    // resCode, resMsg and detailMsg set and outData unchanged.
                    JSONObject object = json.getJSONObject("outData");
                    if (object != null) {
                        SShortAddModeBean sShortAddModeBean = JSON.parseObject(object.toString(), SShortAddModeBean.class);
                        mData.setOutData(sShortAddModeBean);
                    }
                }
            }
        } catch (Exception e) {

        }

        // mData is reused across calls rather than rebuilt, so a reply without outData keeps
        // whatever outData an earlier call stored.
        return mData;
    }

    @Override
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }

    @Override
    public void setData(Object obj) {
        mData = (MainSShortAddModeBean) obj;
    }
}
