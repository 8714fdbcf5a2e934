package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

/**
 * Sends the operator feedback form (UpErrorReportData_lt). Messages 11456 to 11458.
 */
public class UpErrorReportPage_lt extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 11456;
	public static final int MSG_WHAT_FAIL = 11456 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 11456 + 2;

	public UpErrorReportPage_lt(Handler handler) {
		super(null, null, handler, null, false);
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
		return "upErrorReportLt";
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : ((UpErrorReportData_lt) param).getUploadString();
	}

	@Override
	public Object parserJson(byte[] data) {
		return getJsonArray(data);
	}

	@Override
	public void setData(Object data) {
		// the reply carries nothing the callers read
	}
}
