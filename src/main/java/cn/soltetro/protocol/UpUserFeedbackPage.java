/*
 * Sends user feedback through the "feedbackQuestion" action, with no cache file. It posts 456, 457
 * or 458 for success, failure and data not changed. The parameters come from
 * UploadUserFeedBackData. parserJson turns the first element of the reply array into a
 * FeedBackData, and setData keeps that result in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;
import android.util.Log;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

public class UpUserFeedbackPage extends BaseProtocolPage{

	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 456;
	public static final int MSG_WHAT_FAIL = 457;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 458;

	
	public UpUserFeedbackPage(String url, UploadUserFeedBackData refData, 
			Handler handler, BaseFragmentActivity context) 
	{
    	super(url, refData, handler, context);
    	
        // mData is non-null after construction: it keeps any value already set and otherwise gets
        // an empty FeedBackData.
        if (mData == null)
        	mData = new FeedBackData();
	}
	
    public FeedBackData mData;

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
		return "feedbackQuestion";
	}

	@Override
	public String getExtParam(Object d) {
		UploadUserFeedBackData data = (UploadUserFeedBackData) d;
		return data == null ? "" : data.getUploadString();
	}

	@Override
	public Object parserJson(byte[] data) {
		if(data != null){
			Log.d("", "yhj:json:"+CommUtils.bytesToString(data));
		}else{
			Log.d("", "yhj:json:null");
		}
		JSONArray jsonArray = getJsonArray(data);
		FeedBackData feedData = null;
		// A null array gives a null result and not an empty FeedBackData, so consumers must check
		// for null.
		if(null == jsonArray){
			return null;
		}else{
			feedData = new FeedBackData();
			// Only element 0 is parsed, and any further elements in the reply are ignored.
			feedData.parse(JsonUtils.getJSONObjectAt(jsonArray, 0));
			return feedData;
		}
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public void setData(Object data) {
		// Any non-FeedBackData argument throws ClassCastException.
		mData = (FeedBackData) data;
	}

}
