/*
 * Fetches the "getRecommendFlow" action and turns the reply array into RecommendFlowData rows of
 * spacers and single-content items. The overrides give BaseProtocolPage the cache flag, the
 * message codes, the action name and the upload string taken from UpRecommendTripleData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

public class RecommendFlowProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 280;
	public static final int MSG_WHAT_FAIL = 281;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 282;
	
	public RecommendFlowData mData;

	public RecommendFlowProtocol(String url,
			UpRecommendTripleData upRecommendTripleData, Handler msgHandler,
			BaseFragmentActivity parent) {
		super(url, upRecommendTripleData, msgHandler, parent, true);
		if(mData == null){
			mData = new RecommendFlowData();
		}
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
		return "getRecommendFlow";
	}

	@Override
	public String getExtParam(Object uploadData) {
		if(uploadData != null){
			// Non-null upload data must be an UpRecommendTripleData, or the cast throws
			// ClassCastException.
			return ((UpRecommendTripleData)uploadData).getUploadString();
		}
		
		return "";
	}

	@Override
	public Object parserJson(byte[] jsonBuffer) {
		RecommendFlowData retData = null;
		JSONArray jarray = getJsonArray(jsonBuffer);
		if(jarray != null){
			// An empty or missing array gives null rather than empty data.
			if(jarray != null && jarray.length() > 0){
				retData = new RecommendFlowData();
				retData.parse(jarray);
				
			}
		}

        	
		return retData;
	}

	@Override
	public void setData(Object data) {
		mData = (RecommendFlowData)data;
		// A null result is replaced by an empty RecommendFlowData, so mData is never null after
		// setData, unlike the other protocols here, which store null as given.
		if(mData == null){
			mData = new RecommendFlowData();
		}
	}
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
