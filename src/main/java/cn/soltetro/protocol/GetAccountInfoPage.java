/*
 * Fetches account information with the "getAccountInfo" action, sends no extra parameter, and
 * turns the response array into a list of TastUserInfo that setData stores in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetAccountInfoPage extends BaseProtocolPage {
	public static final int MSG_WHAT_OK = 6810;
	public static final int MSG_WHAT_FAIL = 6811;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 6812;

	private static final long serialVersionUID = 1L;
	public ArrayList<TastUserInfo> mData;

	public GetAccountInfoPage(String urlStr, String postStr, Handler hand, BaseFragmentActivity activity) {
		super(urlStr, postStr, hand, activity, true);
		// mData has no initializer, so this keeps any list stored during the superclass
		// constructor and otherwise starts with an empty one.
		if (null == mData) {
			mData = new ArrayList<TastUserInfo>();
		}
	}

	/**
	 * Returns false even though the constructor passes true for saveCacheFile.
	 */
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
		return "getAccountInfo";
	}

	@Override
	public String getExtParam(Object paramObj) {
		return "";
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<TastUserInfo> listPage = null;
		JSONArray array = getJsonArray(data);
		if (array != null) {
			listPage = new ArrayList<TastUserInfo>();
			for (int i = 0; i < array.length(); i++) {
				// Each array slot yields exactly one entry, added before parse fills it, so the
				// list length always equals the array length.
				TastUserInfo info = new TastUserInfo();
				listPage.add(info);
				info.parse(JsonUtils.getJSONObjectAt(array, i));
			}
		}
		return listPage;
	}

	@Override
	public void setData(Object data) {
		mData = (ArrayList<TastUserInfo>) data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
