/*
 * Describes the "accessAd" request: the upload string from UploadAccessAdData becomes its extra
 * parameters, no cache file is used, and codes 460, 461 and 462 stand for success, failure and
 * unchanged data. Parsing keeps only the updateFlag of the first item in the content array.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccessAdProtocol extends BaseProtocolPage {

    private static final long serialVersionUID = 1L;

    public static final int MSG_WHAT_OK = 460;
    public static final int MSG_WHAT_FAIL = 461;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 462;

    /**
     * Filled in by parserJson; an empty content array leaves the earlier value in place.
     */
    public int updateFlag;


    public AccessAdProtocol(UploadAccessAdData adParam, Handler uiHandler,
                            BaseFragmentActivity mContext) {
        super(null, adParam, uiHandler, mContext);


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
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }

    @Override
    public String getActionName() {
        return "accessAd";
    }

    @Override
    public String getExtParam(Object ext) {
        String params = "";
        if (ext != null) {
            // The cast expects an UploadAccessAdData; a null ext yields empty parameters.
            UploadAccessAdData adParam = (UploadAccessAdData) ext;
            params = adParam.getUploadString();
        }

        return params;
    }

    @Override
    public Object parserJson(byte[] buffer) {
        Object myData = null;

        // A missing array gives null, while any parsed array gives an empty string, so success and
        // failure stay distinguishable although no data beyond the flag is returned.
        JSONArray contentArray = getJsonArray(buffer);
        if(contentArray == null){
            return null;
        }
        final int size = contentArray.length();
        JSONObject jsonItem;
        if(size > 0){
            jsonItem = JsonUtils.getJSONObjectAt(contentArray,0);
            updateFlag = JsonUtils.getInt(jsonItem,"updateFlag");
            AppLog.logDebug("updateFlag: " + updateFlag);
        }

        myData = "";

        return myData;
    }

    /**
     * Nothing is stored, since the result carries no content.
     */
    @Override
    public void setData(Object o) {

    }
}
