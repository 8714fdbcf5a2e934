package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

/**
 * Reports a play error (UpErrorReportParams).
 */
public class UpErrorReportPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 11450;
	public static final int MSG_WHAT_FAIL = 11450 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 11450 + 2;

	public UpErrorReportPage(String url, UpErrorReportParams params, Handler handler, BaseFragmentActivity activity) {
		super(url, params, handler, activity, false);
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
		return "upErrorReport";
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : ((UpErrorReportParams) param).getUploadString();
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
