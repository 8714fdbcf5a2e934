/*
 * Requests "getAllCommunity" and splits the response array into community posts and an optional
 * paging marker. Elements whose "type" is "more" become moreData. Every other element becomes a
 * PostsCommunityInfo in the list that setData stores in mDatas. refresh(String) wraps a "pno"
 * value as the request parameter.
 */
package cn.soltetro.protocol;

import android.os.Handler;
import android.text.TextUtils;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllCommunityPage extends BaseProtocolPage {
	public static final int MSG_WHAT_OK = 24150;
	public static final int MSG_WHAT_FAIL = 24151;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 24152;
	private static final long serialVersionUID = 1L;
	public ArrayList<PostsCommunityInfo> mDatas;
	public MoreData moreData;

	public GetAllCommunityPage(Handler hand) {
		super(null, null, hand, null);
		if (mDatas == null) {
			mDatas = new ArrayList<PostsCommunityInfo>();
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
		return "getAllCommunity";
	}

	@Override
	public String getExtParam(Object paramObj) {
		// paramObj must be non-null, because toString is called on it directly.
		return paramObj.toString();
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<PostsCommunityInfo> listPage = null;
		JSONArray array = getJsonArray(data);
		if (array != null) {
			listPage = new ArrayList<PostsCommunityInfo>();
			// Reset only when a new array arrives, so a response without an array keeps the
			// previous moreData; when there are several "more" elements, the last one wins.
			moreData = null;
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = JsonUtils.getJSONObjectAt(array, i);
				// TextUtils.equals accepts a null type string, which simply fails the match and
				// sends the element into the post list.
				if (TextUtils.equals(JsonUtils.getString(temp, "type"), "more")) {
					moreData = new MoreData();
					moreData.parse(temp);
				} else {
					PostsCommunityInfo info = new PostsCommunityInfo();
					info.parse(temp);
					listPage.add(info);
				}
			}
		}
		return listPage;
	}

	@Override
	public void setData(Object data) {
		mDatas = (ArrayList<PostsCommunityInfo>) data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
	
    public void refresh(String pnoStr) {
        StringBuffer sbuilder = new StringBuffer();
        // Builds the query text under the "pno" key and hands that string to the inherited
        // refresh.
        CommUtils.addParam(sbuilder, "pno", pnoStr);
        super.refresh(sbuilder.toString());
    }

}
