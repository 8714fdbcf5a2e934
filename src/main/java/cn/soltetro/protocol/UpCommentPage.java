package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

/**
 * Posts a comment (UploadCommentData: resource type and id, text). Messages 310 to 312.
 */
public class UpCommentPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 310;
	public static final int MSG_WHAT_FAIL = 310 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 310 + 2;

	public UpCommentPage(String url, Handler handler, BaseFragmentActivity activity) {
		super(url, null, handler, activity, false);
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
		return "upComment";
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : ((UploadCommentData) param).getUploadString();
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
