package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * Reports a play error (UpErrorReportParams).
 */
public class UpErrorReportPage extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 11450;
	public static final int MSG_WHAT_FAIL = 11450 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 11450 + 2;

	public UpErrorReportPage(String url, UpErrorReportParams params, Handler handler, BaseFragmentActivity activity) {
		super(url, params, handler, activity, false, "upErrorReport", MSG_WHAT_OK);
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : ((UpErrorReportParams) param).getUploadString();
	}
}
