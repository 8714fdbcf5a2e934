/*
 * Protocol page for the playHeartbeat action, with no upload parameter object and no cache file.
 * parserJson reads interval from the first object of the reply array, and setData does nothing. As
 * a result, interval is the only state a reply leaves behind.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放心跳接口
 *
 */
public class PlayHeartbeatPage extends BaseProtocolPage {
	
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 410;
	public static final int MSG_WHAT_FAIL = 411;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 412;
	
	/**
	 * Defaults to 60, and after a parse it is never below 60.
	 */
	public int interval = 60;
	
	public PlayHeartbeatPage(Handler handler, BaseFragmentActivity context)
	{
		super(null, null, handler, context);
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
		return "playHeartbeat";  
	} 
	
	@Override
	public boolean supportCacheFile() {
		return false;
	}  
	
	@Override
	public String getExtParam(Object obj)
	{
		String strRet = "";
		if (null != obj)
		{
			strRet = ((UploadPlayHeartbeatData)obj).getUploadString();
		}
		 
		return strRet;
	} 
	
	@Override
	public Object parserJson(byte[] byteArr)
	{
    	JSONArray j_array = getJsonArray(byteArr);
    	
    	if(j_array == null)
    		return null;
    	
    	JSONObject j_obj = JsonUtils.getJSONObjectAt(j_array, 0);
    	interval = JsonUtils.getInt(j_obj, "interval");
    	
    	AppLog.logDebug("printMe " + this.getClass().getName() + " interval: " + interval);
		// Floors the parsed interval at 60: a reply of 30 becomes 60, while 120 stays 120.
		if (interval < 60)
		{
    		interval = 60;
    	}
    	
    	// Returns the raw array so that the base class sees a non-null result; setData ignores it.
    	return j_array;
	} 
	
	@Override
	public void setData(Object list)
	{
	}
	
}
