/*
 * Fetches the details of one on-demand item with action "getAodDetails", sending "aod=" followed
 * by the id passed as the upload object. parserJson turns every element of the reply array into an
 * AodDetailsPageData, and setData stores that list in mData. Results use message codes 210, 211
 * and 212, and the page reports that it supports a cache file.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class AodDetailsPage extends BaseProtocolPage {
    
    private static final long serialVersionUID = 1L;
    
    public static final int MSG_WHAT_OK = 210;
    public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 2;
    
    public ArrayList<AodDetailsPageData> mData;  //点播详情数据
    
    public AodDetailsPage(String serverUrl, String filePath,
            Handler handler, BaseFragmentActivity activity,
            boolean cancelable) {
        super(serverUrl, filePath, handler, activity, cancelable);
        // The field has no initializer, so a list set during the superclass constructor is kept;
        // otherwise an empty list is created.
        if(mData == null)
        {
            mData = new ArrayList<AodDetailsPageData>();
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
        return "getAodDetails";
    }
    
    @Override
    public String getExtParam(Object upObj) {
        // The upload object must be a String id; for example "88" gives "aod=88", and a null id
        // gives "aod=null" through string concatenation.
        String aodId = (String)upObj;
        return "aod=" + aodId;
    }
    
    @Override
    public Object parserJson(byte[] data) 
    {
        JSONArray jsons = getJsonArray(data);
        if (jsons == null) {
            return null;
        }
        ArrayList<AodDetailsPageData> ret = new ArrayList<AodDetailsPageData>();
        for (int i = 0; i < jsons.length(); i++) 
        {
            AodDetailsPageData aodDetailsPageData = new AodDetailsPageData();
            // The entry is added before parsing, so a null element still yields an entry holding
            // default objects.
            ret.add(aodDetailsPageData);
            
            aodDetailsPageData.parse(JsonUtils.getJSONObjectAt(jsons, i));  //解析
        }
        return ret;
    }

    @Override
    public void setData(Object tData) {
        mData = (ArrayList<AodDetailsPageData>)tData;
    }
    
    @Override
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }

}
