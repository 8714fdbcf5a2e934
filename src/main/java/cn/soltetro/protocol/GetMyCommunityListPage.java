/*
 * Requests "getMyCommunityList" with no catalog, upload data, activity or cache file, reporting
 * through the given Handler; parserJson maps each element of the JSON array reply to a
 * PostsCommunityInfo, and setData replaces mDatas with that list.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMyCommunityListPage extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 2150;
	public static final int MSG_WHAT_FAIL = 2151;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 2152;
	
	public ArrayList<PostsCommunityInfo> mDatas;
	public GetMyCommunityListPage(Handler handler){
		super(null, null, handler, null);
		// The field has no initializer, so a list that the superclass constructor stored through
		// setData survives; only a null field gets an empty list.
		if (mDatas == null) {
			mDatas = new ArrayList<PostsCommunityInfo>();
		}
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
	public String getActionName() {
		return "getMyCommunityList";
	}
	@Override
	public String getExtParam(Object obj) {
		return "";
	}
	@Override
	public Object parserJson(byte[] data) {
		Object retObj = null;
		JSONArray array = getJsonArray(data);
		// A null from getJsonArray gives a null result, and an empty array gives an empty list.
		if (array != null) {
			ArrayList<PostsCommunityInfo> dataObj = new ArrayList<PostsCommunityInfo>();
			PostsCommunityInfo temp;
			for (int i = 0; i < array.length(); i++) {
				temp = new PostsCommunityInfo();
				JSONObject jsonObj = JsonUtils.getJSONObjectAt(array, i);
				temp.parse(jsonObj);
				dataObj.add(temp);
			}
			retObj = dataObj;
		}

		return retObj;
	}
	@Override
	public void setData(Object upData) {
		this.mDatas = (ArrayList<PostsCommunityInfo>) upData;
	}
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
	

}
