/*
 * Protocol page that uploads a push token under the action name upPushToken, with no cache-file
 * support and message codes 630 to 632. The token goes to the base class as the request parameter,
 * and getExtParam turns it into the query string. parserJson reduces the reply array to a list
 * holding at most its first element as a string, and setData stores that list in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class upPushTokenPage extends BaseProtocolPage {
    private static final long serialVersionUID = 1L;
    
    public upPushTokenPage(String token, Handler hand) {
    	super(null, token, hand, null);
	
    	// Starts mData as an empty list so callers can read it before any reply arrives.
    	if (mData == null)
        {
            mData = new ArrayList<String>();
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
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public String getActionName() {
		return "upPushToken";
	}

	@Override
	public String getExtParam(Object para) {
		String param = "";
		// The same value fills both ptn and cti; e.g. token abc gives ptn=abc&cti=abc.
		param = "ptn=" + (String) para + "&cti=" + (String)para;		
		return param;
	}

	@Override
	public Object parserJson(byte[] content) {
        JSONArray jArray = getJsonArray(content);
        if (jArray == null) {
            return null;
        }
        
        ArrayList<String> array = new ArrayList<String>();
		try {
			if (jArray.length() >0) {
			    array.add(jArray.get(0).toString());
            }
               
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        // Returns an empty list when the reply array is empty or reading its first element throws.
        return array;
	}

	@Override
	public void setData(Object result) {
		mData = (ArrayList<String>)result;
	}

	public static final int MSG_WHAT_OK = 630;
	public static final int MSG_WHAT_FAIL = 631;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 632;

	
	
	public ArrayList<String> mData;

}
