package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * Reports a play error (UpErrorReportParams).
 */
public class UpErrorReportPage extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 1456;
	public static final int MSG_WHAT_FAIL = 1456 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 1456 + 2;

	public UpErrorReportPage(String url, UpErrorReportParams params, Handler handler, BaseFragmentActivity activity) {
		super(url, params, handler, activity, false, "upErrorReport", MSG_WHAT_OK);
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : ((UpErrorReportParams) param).getUploadString();
	}
}
