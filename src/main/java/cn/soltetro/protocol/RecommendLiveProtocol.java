/*
 * Fetches the "getRecommendLive" action with no upload data. The whole reply array is parsed into
 * a single RecomAdData forced to the mixed 2xN style TypeAd2_1xN_1_one. setData then stores it in
 * mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

public class RecommendLiveProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 510;
	public static final int MSG_WHAT_FAIL = 511;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 512;
	
	/**
	 * Not created in the constructor, so it stays null until setData runs.
	 */
	public RecomAdData mData;
	
	
	public RecommendLiveProtocol(String url, Handler msgHandler,
			BaseFragmentActivity parent) {
		// Upload data is always null here, and getExtParam ignores its argument and always sends
		// an empty string.
		super(url, null, msgHandler, parent, true);
		
	}
	
	@Override
	public boolean supportCacheFile() {
		return true;
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK ;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public String getActionName() {
		return "getRecommendLive";
	}

	@Override
	public String getExtParam(Object uploadData) {
		return "";
	}

	@Override
	public Object parserJson(byte[] jsonBuffer) {
		RecomAdData retData = null;
		JSONArray jarray = getJsonArray(jsonBuffer);
		if(jarray != null){
			if(jarray != null && jarray.length() > 0){
				retData = new RecomAdData();
				retData.parse(jarray);
				// The type is set after parse, so it replaces any type set during parsing.
				retData.type = RecomBaseData.TypeAd2_1xN_1_one;
				
			}
		}

        	
		return retData;
	}

	@Override
	public void setData(Object data) {
		mData = (RecomAdData)data;
	}
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
