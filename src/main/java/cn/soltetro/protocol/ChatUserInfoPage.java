/*
 * Requests the "getChatUserInfo" action and turns its JSON array reply into a list of
 * UserInfoData. The optional upload object supplies the extra parameters through getExtParam;
 * parserJson builds the list, setData stores it in mData, and the three message codes stand for
 * success, failure and unchanged data.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChatUserInfoPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 1340;
	public static final int MSG_WHAT_FAIL = 1341;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 1342;
	public ArrayList<UserInfoData> mData;

	public ChatUserInfoPage(String action, Handler msgHander, BaseFragmentActivity ma) {
		super(action, null, msgHander, ma);

		// mData has no initializer, so it starts null; this gives readers an empty list before any
		// reply is stored.
		if (mData == null) {
			mData = new ArrayList<UserInfoData>();
		}
	}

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
		return "getChatUserInfo";
	}

	@Override
	public String getExtParam(Object upData) {
		String ext = "";
		if (upData != null) {
			// Any upload object other than UpChatUserInfoData throws ClassCastException here; null
			// yields "".
			ext = ((UpChatUserInfoData) upData).getUploadString();
		}
		return ext;
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<UserInfoData> obj = null;

		// No array means null is returned; otherwise each element becomes one UserInfoData, in
		// array order.
		JSONArray jsonObj = getJsonArray(data);
		if (jsonObj != null) {
			obj = new ArrayList<UserInfoData>();

			UserInfoData bdata = null;

			for (int i = 0; i < jsonObj.length(); i++) {
				bdata = new UserInfoData();
				obj.add(bdata);
				bdata.parse(JsonUtils.getJSONObjectAt(jsonObj, i));
			}
		}

		return obj;
	}

	@Override
	public void setData(Object obj) {
		// Replaces the list outright, so a null argument makes mData null again.
		mData = (ArrayList<UserInfoData>) obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
