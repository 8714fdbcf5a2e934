package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * Posts a comment (UploadCommentData: resource type and id, text). Messages 310 to 312.
 */
public class UpCommentPage extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 310;
	public static final int MSG_WHAT_FAIL = 310 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 310 + 2;

	public UpCommentPage(String url, Handler handler, BaseFragmentActivity activity) {
		super(url, null, handler, activity, false, "upComment", MSG_WHAT_OK);
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : ((UploadCommentData) param).getUploadString();
	}
}
