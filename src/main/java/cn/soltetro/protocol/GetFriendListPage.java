/*
 * Requests the "getFriends" action with no extra parameters and turns the JSON array reply into a
 * list of FriendsPageData. setData replaces mData with whatever list it is given, so the list is
 * swapped as a whole rather than filled in place.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriendListPage extends BaseProtocolPage {
	public static final int MSG_WHAT_OK = 680;
	public static final int MSG_WHAT_FAIL = 681;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 682;
	private static final long serialVersionUID = 1L;
	
	
	public ArrayList<FriendsPageData> mData;
	
	public GetFriendListPage(String catalog, String upData, Handler handler,
			BaseFragmentActivity activity) {
		super(catalog, upData, handler, activity, true);
		// mData has no initializer, so if the superclass constructor already passed data to the
		// overridden setData, the field holds it by now; this check keeps that list and only
		// creates an empty one otherwise.
		if(mData == null){
			mData = new ArrayList<FriendsPageData>();
		}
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
		return "getFriends";
	}

	@Override
	public String getExtParam(Object obj) {
		return "";
	}

	@Override
	public Object parserJson(byte[] data) {
		Object retObj = null;
		JSONArray array = getJsonArray(data);
		// A null from getJsonArray gives a null result, while an empty array gives an empty list;
		// each element, in order, yields one FriendsPageData.
		if (array != null) {
			ArrayList<FriendsPageData> dataObj = new ArrayList<FriendsPageData>();
			FriendsPageData temp;
			for (int index = 0; index < array.length(); index++) {
				temp = new FriendsPageData();
				dataObj.add(temp);
				JSONObject jsonObj = JsonUtils.getJSONObjectAt(array, index);
				temp.parse(jsonObj);
			}
			retObj = dataObj;
		}
		return retObj;
	}

	@Override
	public void setData(Object upData) {
		this.mData = (ArrayList<FriendsPageData>) upData;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
