/*
 * Sends the sFreeMinQry action and turns its reply into a MainSFreeMinQryBean. The base class
 * takes the url, the action name and the parameter string that getExtParam builds from an
 * UpSFreeMinQryData, then hands the reply bytes to parserJson. From the first element of the reply
 * array, parserJson copies resCode, resMsg and detailMsg, and fastjson binds the outData object to
 * SFreeMinQryBean, all inside the one shared mData. The three MSG_WHAT getters give the message
 * codes for success, failure and unchanged data, and file caching is off.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.mine.bean.MainSFreeMinQryBean;
import com.chinamobile.cloudapp.cloud.mine.bean.SFreeMinQryBean;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自由分钟数量查询
 *
 */
public class SFreeMinQryProtocol extends BaseProtocolPage {

    /**
     * 自由分钟数量查询-执行成功
     */
    public static final int MSG_WHAT_OK = 152121;
    /**
     * 自由分钟数量查询-执行失败
     */
    public static final int MSG_WHAT_FAIL = 152132;
    /**
     * 自由分钟数量查询-执行成功，但是服务器数据没有更新
     */
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 152143;
    private static final long serialVersionUID = 1L;
    public MainSFreeMinQryBean mData;          // 报文数据

    public SFreeMinQryProtocol(String url, UpSFreeMinQryData bean,
                               Handler handler, BaseFragmentActivity ownerActivity) {
        super(url, bean, handler, ownerActivity, false);
        // mData has no initializer, so this ensures parserJson always has a bean to fill while
        // keeping any value assigned during super construction.
        if (mData == null) {
            mData = new MainSFreeMinQryBean();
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
        return "sFreeMinQry";
    }

    @Override
    public String getExtParam(Object obj) {
        UpSFreeMinQryData bean = (UpSFreeMinQryData) obj;
        // A null bean gives an empty parameter string instead of a ClassCastException or
        // NullPointerException.
        String result = "";
        if (bean != null) {
            result = bean.getUploadString();
        }
        return result;
    }

    @Override
    public Object parserJson(byte[] buffer) {
        JSONArray jsonArray = getJsonArray(buffer);
        // Only an unreadable reply returns null; a reply that parses to an empty array still
        // returns mData.
        if (jsonArray == null) {
            return null;
        }

        try {
            if (jsonArray.length() > 0) {
                // Only the first array element is read; any later elements are ignored.
                JSONObject json = jsonArray.getJSONObject(0);
                if (json != null) {
                    String resCode = JsonUtils.getString(json, "resCode");           // 结果码
                    String resMsg = JsonUtils.getString(json, "resMsg");         // 结果说明
                    String detailMsg = JsonUtils.getString(json, "detailMsg");
                    mData.setResMsg(resMsg);
                    mData.setDetailMsg(detailMsg);
                    mData.setResCode(resCode);
                    // org.json throws when outData is absent, so control goes to the catch with
                    // the three result fields already stored in mData.
                    JSONObject object = json.getJSONObject("outData");
                    if (object != null) {
                        SFreeMinQryBean sFreeMinQryBean = JSON.parseObject(object.toString(), SFreeMinQryBean.class);
                        mData.setOutData(sFreeMinQryBean);
                    }
                }
            }
        } catch (Exception e) {

        }

        // The same mData instance is filled and returned on every call, so fields missing from a
        // later reply keep the values of an earlier one.
        return mData;
    }

    @Override
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }

    @Override
    public void setData(Object obj) {
        mData = (MainSFreeMinQryBean) obj;
    }
}
