/*
 * Builds the login request on top of BaseProtocolPage. It supplies the action name, the Handler
 * message codes for success, failure and unchanged data, and the request parameter string taken
 * from UpUserLoginData. It parses the response into a UserLoginData kept in mData, with cached
 * response files enabled.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.mine.bean.UserLoginData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

public class UserLoginProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 286;
	public static final int MSG_WHAT_FAIL = 287;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 288;

	public UserLoginData mData;



	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	public UserLoginProtocol(String name, UpUserLoginData urd, Handler h, BaseFragmentActivity context) {
		super(name, urd, h, context, true);
		// This runs after the super constructor, so any value assigned to mData during it is kept;
		// only a still-null field gets an empty object.
		if (mData == null) {
			mData = new UserLoginData();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return true;
	}

	@Override
	public String getActionName() {
		return "userLogin";
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public String getExtParam(Object obj) {
		if (obj != null) {
			// A non-null argument must be an UpUserLoginData or this cast throws
			// ClassCastException; null yields an empty parameter string.
			UpUserLoginData urd = (UpUserLoginData) obj;
			return urd.getUploadString();
		}
		return "";
	}

	@Override
	public Object parserJson(byte[] result) {
		UserLoginData item = null;
		// Only the first object of the response array is parsed; a missing or empty array makes
		// this return null.
		JSONArray array = getJsonArray(result);
		if (array != null && array != null && array.length() > 0) {
			item = new UserLoginData();
			item.parse(JsonUtils.getJSONObjectAt(array, 0));

		}
		return item;
	}

	@Override
	public void setData(Object datas) {
		// The argument must be a UserLoginData or null, since it is cast and stored directly.
		mData = (UserLoginData) datas;
	}
}
