/*
 * Defines the upload request with action name "runBindDevice". It has no cache file and its own
 * message codes: 620 for success, 621 for failure and 622 for data not changed. The parameters
 * come from a UmengData object, and the parsed reply is the raw JSON array with nothing stored.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class UpUmengDataProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 620;
	public static final int MSG_WHAT_FAIL = 621;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 622;
	
	public UpUmengDataProtocol(String url, Handler handler, BaseFragmentActivity context) {
		// No reference data is passed, so the parameters come only from the object given to
		// getExtParam.
		super(url, null, handler, context);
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
		return "runBindDevice";
	}

	@Override
	public void setData(Object data) {
	}

	@Override
	public String getExtParam(Object d) {
		// Any non-UmengData argument throws ClassCastException. A null argument gives an empty
		// parameter string.
		UmengData data = (UmengData) d;
		return data == null ? "" : data.getUploadString();
	}

	@Override
	public Object parserJson(byte[] data) {
		return getJsonArray(data);
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
