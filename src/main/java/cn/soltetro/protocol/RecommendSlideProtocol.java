/*
 * Fetches the "getRecommendSlide" action and parses each element of the reply array into a
 * RecommendSlideItem, giving the list of slides that setData keeps in mData. The overrides supply
 * BaseProtocolPage with the cache flag, message codes 480 to 482, the action name and the upload
 * string from UpRecommendTripleData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendSlideProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 480;
	public static final int MSG_WHAT_FAIL = 481;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 482;
	
	public ArrayList<RecommendSlideItem> mData;
	
	public RecommendSlideProtocol(String url,
			UpRecommendTripleData upRecommendTripleData, Handler msgHandler,
			BaseFragmentActivity parent) {
		super(url, upRecommendTripleData, msgHandler, parent, true);
		if(mData == null){
			mData = new ArrayList<RecommendSlideItem>();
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
		return "getRecommendSlide";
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
		ArrayList<RecommendSlideItem> retData = null;
		JSONArray jarray = getJsonArray(jsonBuffer);
		// An empty array gives an empty list; only a missing array gives null.
		if(jarray != null){
			retData = new ArrayList<RecommendSlideItem>();
			int len = jarray.length();
			RecommendSlideItem adpd = null;
			JSONObject json = null;
			for(int i = 0; i < len; i ++){
				json = JsonUtils.getJSONObjectAt(jarray, i);
				// Items are created and added in array order, each filled by its own parse call.
				adpd = new RecommendSlideItem();
				retData.add(adpd);
				adpd.parse(json);
			}
		}
		
		return retData;
	}

	@Override
	public void setData(Object data) {
		// Replaces the list with the parsed one. A null result is stored as null, which drops the
		// empty list made in the constructor.
		mData = (ArrayList<RecommendSlideItem>)data;
	}
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
