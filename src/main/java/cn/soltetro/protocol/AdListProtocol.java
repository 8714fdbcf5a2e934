/*
 * Request page for the "getAdList" action: it sends no extra parameters and never uses the cache
 * file. It turns each element of the response array into an AdListData built from that element's
 * "adcontrols" object. parserJson returns the parsed list, and setData stores it in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListProtocol extends BaseProtocolPage {
    
    private static final long serialVersionUID = 1L;
    
    public final static int MSG_WHAT_OK = 440;
    public final static int MSG_WHAT_FAIL = 441;
    public final static int MSG_WHAT_DATA_NOT_CHANGE = 442;
    
    public ArrayList<AdListData> mData;
    
    public AdListProtocol(Object context, Handler handler, BaseFragmentActivity baseAct) {
        super(null, context, handler, baseAct);
        // Keeps any list assigned while the base constructor ran, and otherwise starts with an
        // empty one.
        if (mData == null) {
            mData = new ArrayList<AdListData>();
        }
    }
    @Override
    public boolean supportCacheFile() 
    {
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
        return "getAdList";
    }

    @Override
    public String getExtParam(Object context) {
        return "";
    }

    @Override
    public Object parserJson(byte[] data) {
        JSONArray list = getJsonArray(data);
        // Returns null when the body yields no array.
        if (list == null) {
            return null;
        }
        ArrayList<AdListData> radioList = new ArrayList<AdListData>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject jsonObj = JsonUtils.getJSONObjectAt(list, i);
            // A missing "adcontrols" still yields an entry: AdListData.parse skips null input,
            // leaving click_close_limit at 2 and no ads.
            JSONObject recommendObj = JsonUtils.getJSONObject(jsonObj, "adcontrols");
            AdListData parserData = new AdListData();
            radioList.add(parserData);
            parserData.parse(recommendObj);
        }
        return radioList;
    }
    
    @Override
    public void setData(Object data) 
    {
        mData = (ArrayList<AdListData>)data;
    }

    @Override
    public int getMsgWhatDataNotChange()
    {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }

}
