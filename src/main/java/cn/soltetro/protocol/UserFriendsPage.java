/*
 * Cacheable protocol page that takes its extra request parameters from an UpUserFriendsPageData
 * and turns a JSON array reply into a list of FriendsPageData. Its overrides give the base page an
 * action name, three message codes, the request string, a parser and a result setter. mData holds
 * the list last passed to setData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class UserFriendsPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 670;
	public static final int MSG_WHAT_FAIL = 671;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 672;
	public ArrayList<FriendsPageData> mData;

	public UserFriendsPage(UpUserFriendsPageData upData, Handler mHandler, BaseFragmentActivity mTarget) {

		super(null, upData, mHandler, mTarget);
		// The field has no initializer, so any list assigned while the base constructor ran stays
		// in place. The null check only creates an empty list otherwise.
		if (mData == null) {
			mData = new ArrayList<FriendsPageData>();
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
		return "friending";
	}

	@Override
	public String getExtParam(Object upData) {
		String extString = "";
		if (upData != null) {
			UpUserFriendsPageData data = (UpUserFriendsPageData) upData;
			extString = data.getUploadString();
		}
		return extString;
	}

	@Override
	public Object parserJson(byte[] datas) {
		JSONArray jsonArray = super.getJsonArray(datas);
		ArrayList<FriendsPageData> pageDatas = null;
		// A null array returns null rather than an empty list, while an empty array returns an
		// empty list.
		if (jsonArray != null) {

			pageDatas = new ArrayList<FriendsPageData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				FriendsPageData data = new FriendsPageData();
				data.parse(JsonUtils.getJSONObjectAt(jsonArray, i));
				pageDatas.add(data);
			}

		}

		return
		pageDatas;
	}

	@Override
	public void setData(Object o) {
		mData = (ArrayList<FriendsPageData>) o;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
