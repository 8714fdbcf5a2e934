/*
 * Requests the "getDefaultUserPhotos" action and turns its JSON array reply into UserPhotosData
 * items, which setData stores in mData. The request needs no input. The base page gets null for
 * both its first argument and its upload data, and getExtParam always returns an empty string. As
 * a result, every request carries the same parameters.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class DefaultUserPhotosPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 380;
	public static final int MSG_WHAT_FAIL = 381;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 382;
	public ArrayList<UserPhotosData> mData;
    
	public DefaultUserPhotosPage(Handler handler, BaseFragmentActivity mActivity) {
		super(null, null, handler, mActivity);
		if (mData == null) {
			mData = new ArrayList<UserPhotosData>();
		}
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
	public boolean supportCacheFile() {
		return false;
	}

	@Override
	public String getActionName() {
		return "getDefaultUserPhotos";
	}

	@Override
	public String getExtParam(Object upData) {
		return "";
	}

	@Override
	public Object parserJson(byte[] data) {
		JSONArray array = getJsonArray(data);
		if(array == null){
			return  null;
		}
		ArrayList<UserPhotosData> pageData = new ArrayList<UserPhotosData>();
		for (int i=0;i<array.length();i++){
			// One UserPhotosData per array slot, added before parsing, so the order and count
			// follow the reply.
			UserPhotosData gdata = new UserPhotosData();
			pageData.add(gdata);
			gdata.parse(JsonUtils.getJSONObjectAt(array,i));
		}
		return pageData;
	}

	@Override
	public void setData(Object pageData) {
		mData = (ArrayList<UserPhotosData>) pageData;
	}
}
