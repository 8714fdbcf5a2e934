/*
 * List page for the getRadioAreas action. Parsing and list handling come from GeneralListPage, and
 * this class supplies the action name, message codes 2520 to 2522 and a cache file.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class RadioAreasProtocol extends GeneralListPage {
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 2520;
	public static final int MSG_WHAT_FAIL = 2521;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 2522;
	
	
	public RadioAreasProtocol(String partUrl, String extParams,
			Handler handler, BaseFragmentActivity parent, boolean grabAllPage) {
		super(partUrl, extParams, handler, parent, grabAllPage);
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
		return "getRadioAreas";
	}

	@Override
	public String getExtParam(Object obj) {
		// The argument is appended as pad=<value>; null gives pad=null.
		return "pad=" + obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
