/*
 * Sends the "getCTR" action with parameters taken from an UploadgetCTR, with no catalog and no
 * handler, keeps the wait dialog off, and builds no result object from the reply.
 */
package cn.soltetro.protocol;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class GetCtr extends BaseProtocolPage{
	public static final int MSG_WHAT_OK = 297;
	public static final int MSG_WHAT_FAIL = 298;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 299;

	private static final long serialVersionUID = 1L;

	public GetCtr(UploadgetCTR upgetData, BaseFragmentActivity activity) {
		super(null, upgetData, null, activity);
		setShowWaitDialogState(false);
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
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public String getActionName() {
		return "getCTR";
	}

	@Override
	public String getExtParam(Object obj) {
		String paramStr = "";
		// The argument must be an UploadgetCTR or null: any other type throws ClassCastException
		// on this cast, and null sends an empty parameter string.
		UploadgetCTR upData = (UploadgetCTR) obj;
		if(upData != null){
			paramStr = upData.getUploadString();
		}
		return paramStr;
	}

	@Override
	public Object parserJson(byte[] data) {
		return null;
	}

	@Override
	public void setData(Object upData) {
		
	}
	
	

}
