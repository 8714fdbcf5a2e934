package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * Sends the operator feedback form (UpErrorReportData_lt). Messages 11456 to 11458.
 */
public class UpErrorReportPage_lt extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 11456;
	public static final int MSG_WHAT_FAIL = 11456 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 11456 + 2;

	public UpErrorReportPage_lt(Handler handler) {
		super(null, null, handler, null, false, "upErrorReportLt", MSG_WHAT_OK);
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : ((UpErrorReportData_lt) param).getUploadString();
	}
}
