/*
 * Runs the third-party login check. An UpLoginByThirdPartyData supplies the extra parameters, the
 * JSON array reply is parsed into UserInfoData objects, and nothing is cached to file. The codes
 * 1330 to 1332 are returned as the success, failure and unchanged-data message codes.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 第三方登录验证协议
 */
public class UserLoginByThirdPartyPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1330;
	public static final int MSG_WHAT_FAIL = 1331;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 1332;
	public ArrayList<UserInfoData> mData;

	public UserLoginByThirdPartyPage(String upData, Handler mHandler, BaseFragmentActivity mTarget) {

		super(upData, null, mHandler, mTarget);
		// Any list assigned during the base constructor is kept, since the field has no
		// initializer. Otherwise the list starts empty.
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
		return "userLoginByThirdParty";
	}

	@Override
	public String getExtParam(Object upData) {
		String extString = "";
		if (upData != null) {
			// A non-null argument of any other type throws ClassCastException here.
			UpLoginByThirdPartyData data = (UpLoginByThirdPartyData) upData;
			extString = data.getUploadString();
		}
		return extString;
	}

	@Override
	public Object parserJson(byte[] datas) {
		// The byte count is logged before parsing, so datas must be non-null.
		AppLog.logTrace("UserLoginByThirdPartyPage parserJson "+ datas.length);
		JSONArray jsonArray = super.getJsonArray(datas);
		ArrayList<UserInfoData> pageDatas = null;
		if (jsonArray != null) {
			
			pageDatas = new ArrayList<UserInfoData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				UserInfoData data = new UserInfoData();
				pageDatas.add(data);
				data.parse(JsonUtils.getJSONObjectAt(jsonArray, i));
			}
			
		}
		
		return
		pageDatas;
	}
	
	@Override
	public void setData(Object o) {
		// The cast only checks that o is an ArrayList. A list holding other element types fails
		// later, when an element is read as UserInfoData.
		mData = (ArrayList<UserInfoData>) o;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
