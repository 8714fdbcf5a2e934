/*
 * Requests user information under the getUserInfo action, sending a plain string as the extra
 * parameter, and parses the JSON array reply into UserInfoData objects. Nothing is cached to file.
 * mData keeps whatever list setData last received.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 获取用户信息协议
 */
public class UserInfoPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 330;
	public static final int MSG_WHAT_FAIL = 331;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 332;
	public ArrayList<UserInfoData> mData;

	public UserInfoPage(String upData, Handler mHandler, BaseFragmentActivity mTarget) {

		super(upData, null, mHandler, mTarget);
		// The field has no initializer, so any list set during the base constructor survives.
		// Otherwise an empty list is created.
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
		return "getUserInfo";
	}

	@Override
	public String getExtParam(Object upData) {
		String extString = "";
		if (upData != null) {
			String data = (String) upData;
			// Concatenating onto the empty string returns the argument's text unchanged. A
			// non-String argument throws ClassCastException at the cast above.
			extString += data;
		}
		return extString;
	}

	@Override
	public Object parserJson(byte[] datas) {
		JSONArray jsonArray = super.getJsonArray(datas);
		ArrayList<UserInfoData> pageDatas = null;
		if (jsonArray != null) {

			pageDatas = new ArrayList<UserInfoData>();
			AppLog.logClassDebug(UserInfoPage.class, "parserJson "+ datas.length);
			for (int i = 0; i < jsonArray.length(); i++) {
				UserInfoData data = new UserInfoData();
				// Adding before parsing is harmless, because the list holds the same object that
				// parse then fills.
				pageDatas.add(data);
				data.parse(JsonUtils.getJSONObjectAt(jsonArray, i));
			}

		}

		return
		pageDatas;
	}

	@Override
	public void setData(Object o) {
		mData = (ArrayList<UserInfoData>) o;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
