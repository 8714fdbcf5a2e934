/*
 * Defines the upload request with action name "upUserPassword". It has no URL, no reference data
 * and no cache file, and uses the codes 400, 401 and 402. The parameters come from
 * UploadUserPasswordData, and the reply is returned as the raw JSON array with nothing stored.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class UpUserPasswordPage extends BaseProtocolPage{

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 400;
	public static final int MSG_WHAT_FAIL = 401;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 402;
	
	public UpUserPasswordPage(Handler handler, BaseFragmentActivity context) 
	{
    	super(null, null, handler, context);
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
		return "upUserPassword";
	}

	@Override
	public String getExtParam(Object d) {
		UploadUserPasswordData data = (UploadUserPasswordData) d;
		// Any non-UploadUserPasswordData argument throws ClassCastException. A null argument gives
		// an empty string.
		return data == null ? "" : data.getUploadString();
	}

	@Override
	public Object parserJson(byte[] data) {
		return getJsonArray(data);
	}

	@Override
	public void setData(Object data) {
	}
	
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
