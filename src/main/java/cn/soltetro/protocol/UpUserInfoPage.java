/*
 * Defines the upload request with action name "upUserInfo". It has no URL, no reference data and
 * no cache file, and uses the codes 320, 321 and 322. The parameters come from UploadUserInfoData,
 * and the reply is returned as the raw JSON array with nothing stored.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class UpUserInfoPage extends BaseProtocolPage{

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 320;
	public static final int MSG_WHAT_FAIL = 321;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 322;
	
	public UpUserInfoPage(Handler handler, BaseFragmentActivity context) 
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
		return "upUserInfo";
	}

	@Override
	public String getExtParam(Object d) {
		UploadUserInfoData data = (UploadUserInfoData) d;
		// Any non-UploadUserInfoData argument throws ClassCastException. A null argument gives an
		// empty string.
		return data == null ? "" : data.getUploadString();
	}

	@Override
	public Object parserJson(byte[] data) {
		// No model is built, so handlers receive the raw array.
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
