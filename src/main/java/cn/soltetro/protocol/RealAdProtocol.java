/*
 * Fetches a real-time ad for one ad slot with the getRealAd action and never uses the cache file.
 * The base class builds the request from the action name and the adl parameter. It passes the
 * reply to parserJson and stores the resulting list with setData. getRealAdData then gives the
 * first ad.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealAdProtocol extends BaseProtocolPage { // 实时广告的协议

    public final static int MSG_WHAT_OK = 450;
    public final static int MSG_WHAT_FAIL = 451;
    public final static int MSG_WHAT_DATA_NOT_CHANGE = 452;
	private static final long serialVersionUID = 1L;
    private ArrayList<RealAdData> mData; // 协议格式
    
    /**
     * Null while the stored list is empty, including before any reply arrives.
     */
    public RealAdData getRealAdData() {
    	RealAdData result = null;
    	if (mData.size() > 0) {
    		result = mData.get(0);
    	}
    	return result;
    }
	
	/**
	 * @param adl 广告位参数
	 * @param handler
	 * @param activity
	 */
	public RealAdProtocol(String adl, Handler handler, BaseFragmentActivity activity) {
		// The slot goes in as the base class's param, with no save path key.
		super(null, adl, handler, activity);
		if (mData == null) {
			mData = new ArrayList<RealAdData>();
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
		return "getRealAd";
	}

	@Override
	public String getExtParam(Object param) {
		// A slot of "3" gives "adl=3".
		return "adl=" + (String)param;
	}

	@Override
	public Object parserJson(byte[] result) {
		ArrayList<RealAdData> radios = null;
        JSONArray uJSONArray = getJsonArray(result);
        // A reply that is not a JSON array yields null. Each ad is added before parsing, so a null
        // element leaves an empty ad.
        if (uJSONArray != null) {  
        	radios = new ArrayList<RealAdData>();
        	for (int i = 0; i < uJSONArray.length(); i++) {
        		RealAdData datas = new RealAdData();
        		radios.add(datas);
        		JSONObject tempJSONObject = JsonUtils.getJSONObjectAt(uJSONArray, i);
        		datas.parse(tempJSONObject);
        	}
        }
		
        return radios;
	}

	@Override
	public void setData(Object data) {
		mData = (ArrayList<RealAdData>)data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
