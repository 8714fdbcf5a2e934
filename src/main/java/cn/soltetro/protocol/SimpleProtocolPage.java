package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * A page of one action (the actionName given) whose messages are msgWhatOk, msgWhatOk + 1 (error)
 * and msgWhatOk + 2 (data not changed). Unless a page says otherwise it keeps no cache file, and
 * its reply is the JSON array, of which it keeps nothing the callers read.
 */
public abstract class SimpleProtocolPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	private final int mMsgWhatOk;

	public SimpleProtocolPage(String url, Object param, Handler handler, BaseFragmentActivity activity,
			boolean readCache, String actionName, int msgWhatOk) {
		super(url, param, handler, activity, readCache, actionName);
		mMsgWhatOk = msgWhatOk;
	}

	@Override
	public boolean supportCacheFile() {
		return false;
	}

	@Override
	public int getMsgWhatOk() {
		return mMsgWhatOk;
	}

	@Override
	public int getMsgWhatError() {
		return mMsgWhatOk + 1;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return mMsgWhatOk + 2;
	}

	@Override
	public String getActionName() {
		return mActionName;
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
