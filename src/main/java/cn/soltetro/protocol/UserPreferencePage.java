/*
 * Cacheable protocol page for the userPreference action. An UpUserPreferencePageData supplies the
 * extra parameters, and the reply is reduced to a list of strings. mData holds the list last given
 * to setData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class UserPreferencePage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 640;
	public static final int MSG_WHAT_FAIL = 641;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 642;
	public ArrayList<String> mData;

	public UserPreferencePage(UpUserPreferencePageData upData, Handler mHandler, BaseFragmentActivity mTarget) {

		super(null, upData, mHandler, mTarget);
		// The null check keeps any list assigned during the base constructor, because the field
		// has no initializer.
		if (mData == null) {
			mData = new ArrayList<String>();
		}

	}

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
		return "userPreference";
	}

	@Override
	public String getExtParam(Object upData) {
		String extString = "";
		if (upData != null) {
			UpUserPreferencePageData data = (UpUserPreferencePageData) upData;
			extString = data.getUploadString();
		}
		return extString;
	}

	@Override
	public Object parserJson(byte[] datas) {
		// A null array from getJsonArray returns null, while any non-null array returns a fresh
		// list. This lets callers tell a missing array from a present one.
		JSONArray jsonArray = super.getJsonArray(datas);
		ArrayList<String> pageDatas = null;
		if (jsonArray != null) {

			// the array content is not parsed; only an empty list is returned
			pageDatas = new ArrayList<String>();

		}

		return
		pageDatas;
	}

	@Override
	public void setData(Object o) {
		mData = (ArrayList<String>) o;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
