/*
 * Protocol page for the playHeartbeatLog action. The base class sends the upload string built from
 * the UpPlayHeartBeatLogPageData passed in and reports through message codes 650 to 652, and
 * responses may be served from the cache file. A non-null JSON array reply yields a new empty
 * list, which setData stores in mData, so reply content is not kept.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class PlayHeartBeatLogPage  extends BaseProtocolPage {
	
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 650;
	public static final int MSG_WHAT_FAIL = 651;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 652;
	
	public ArrayList<String> mData;

	public PlayHeartBeatLogPage(UpPlayHeartBeatLogPageData param, Handler handler, BaseFragmentActivity context)
	{
		super(null, param, handler, context);
		
		if (param != null)
		{
			DebugLog.debug("PlayHeartBeatLogPage", "", "param.plg=" + param.plg);
		}
		
		// mData starts as an empty list so that readers find a list before any reply arrives.
		if(mData == null)
			mData = new ArrayList<String>();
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
		return "playHeartbeatLog";
	} 
	 
	@Override
	public boolean supportCacheFile() {
		return true;
	}  
	
	@Override
	public String getExtParam(Object obj)
	{
		String strRet = "";
		// A null object gives an empty extra parameter; any other object must be an
		// UpPlayHeartBeatLogPageData or the cast throws.
		if(obj != null)
		     strRet = ((UpPlayHeartBeatLogPageData)obj).getUploadString();
		
		return strRet;
	} 
	
	@Override
	public Object parserJson(byte[] byteArr)
	{
    	JSONArray j_array = getJsonArray(byteArr);
    	
    	if(j_array == null)
    		return null;
    	
    	return new ArrayList<String>();
	} 
	
	@Override
	public void setData(Object list)
	{
		mData = (ArrayList<String>)list;
	}
}
