/*
 * Builds the registration request on top of BaseProtocolPage. It supplies the action name, the
 * Handler message codes for success, failure and unchanged data, and the request parameter string
 * taken from UpRegisterData. It parses the response into a UserRegisterData kept in mData, and
 * unlike login it turns cached response files off.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.mine.bean.UserRegisterData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

public class UserRegisterProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 386;
	public static final int MSG_WHAT_FAIL = 387;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 388;

	public UserRegisterData mData;



	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	public UserRegisterProtocol(String name, UpRegisterData urd, Handler h, BaseFragmentActivity context) {
		super(name, urd, h, context, true);
		// This runs after the super constructor, so any value assigned to mData during it is kept;
		// only a still-null field gets an empty object.
		if (mData == null) {
			mData = new UserRegisterData();
		}
	}

	@Override
	public boolean supportCacheFile() {
		// Returning false means every registration response must come from the request itself
		// rather than a cached file.
		return false;
	}

	@Override
	public String getActionName() {
		return "userReg";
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
			// A non-null argument must be an UpRegisterData or this cast throws
			// ClassCastException; null yields an empty parameter string.
			UpRegisterData urd = (UpRegisterData) obj;
			return urd.getUploadString();
		}
		return "";
	}

	@Override
	public Object parserJson(byte[] result) {
		UserRegisterData item = null;
		// Only the first object of the response array is parsed; a missing or empty array makes
		// this return null.
		JSONArray array = getJsonArray(result);
		if (array != null && array != null && array.length() > 0) {
			item = new UserRegisterData();
			item.parse(JsonUtils.getJSONObjectAt(array, 0));

		}
		return item;
	}

	@Override
	public void setData(Object datas) {
		mData = (UserRegisterData) datas;
	}
}
