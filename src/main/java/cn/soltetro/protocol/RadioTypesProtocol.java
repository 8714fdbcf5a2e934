/*
 * Requests the list of radio types through GeneralListPage. It supplies only the getRadioTypes
 * action, its message codes, a cache flag and the pad parameter, and it leaves parsing and storage
 * to the base class.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class RadioTypesProtocol extends GeneralListPage { // 电台类型协议

	public final static int MSG_WHAT_OK = 2530;
	public final static int MSG_WHAT_FAIL = 2531;
	public final static int MSG_WHAT_DATA_NOT_CHANGE = 2532;
	private static final long serialVersionUID = 1L;

	public RadioTypesProtocol(String savePathKey, String param,
			Handler handler, BaseFragmentActivity activity, boolean supportCache) {
		super(savePathKey, param, handler, activity, supportCache);
	}

	@Override
	public boolean supportCacheFile() {
		return true;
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
		return "getRadioTypes";
	}

	@Override
	public String getExtParam(Object param) {
		// Built by string concatenation, so a param of 1 gives "pad=1" and null gives "pad=null".
		return "pad=" + param;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
