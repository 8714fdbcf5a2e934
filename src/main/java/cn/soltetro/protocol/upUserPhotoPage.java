/*
 * Protocol page for the upUserPhoto action that takes an UpUserPhotoData request and reports
 * through message codes 390 to 392. The query string comes from the request object's
 * getUploadString. The parsed reply is the raw JSON array, which setData discards, so the page
 * keeps no result and never uses a cache file.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class upUserPhotoPage extends BaseProtocolPage{

    private static final long serialVersionUID = 1L;
    
    public upUserPhotoPage(UpUserPhotoData para, Handler hand, BaseFragmentActivity act) {
    	super(null, para, hand, act);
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
		return "upUserPhoto";
	}

	@Override
	public String getExtParam(Object param) {
        String string = "";
    	// A null parameter yields an empty query string.
    	if (param != null) {
    		string = ((UpUserPhotoData)param).getUploadString();
    	}
    	
        return string;
	}

	@Override
	public Object parserJson(byte[] content) {        
        return getJsonArray(content);
	}

	@Override
	public void setData(Object result) {

	}

	public static final int MSG_WHAT_OK = 390;
	public static final int MSG_WHAT_FAIL = 391;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 392;
	
}
