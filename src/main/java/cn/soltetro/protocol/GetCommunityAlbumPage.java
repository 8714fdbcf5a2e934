/*
 * Requests "GetCommunityAlbum" and parses every element of the response array into a
 * PostsCommunityInfo, with no special handling for marker entries. setData keeps the list in
 * mDatas. refresh(String) wraps an "amd" value as the request parameter.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCommunityAlbumPage extends BaseProtocolPage {
	public static final int MSG_WHAT_OK = 23150;
	public static final int MSG_WHAT_FAIL = 23151;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 23152;
	private static final long serialVersionUID = 1L;
	public ArrayList<PostsCommunityInfo> mDatas;

	public GetCommunityAlbumPage(Handler hand) {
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
		return "GetCommunityAlbum";
	}

	@Override
	public String getExtParam(Object paramObj) {
		// paramObj must be non-null, because toString is called on it directly.
		return paramObj.toString();
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<PostsCommunityInfo> listPage = null;
		// A missing array makes this return null, while an empty array returns an empty list.
		JSONArray array = getJsonArray(data);
		if (array != null) {
			listPage = new ArrayList<PostsCommunityInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = JsonUtils.getJSONObjectAt(array, i);
				PostsCommunityInfo info = new PostsCommunityInfo();
				info.parse(temp);
				listPage.add(info);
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
	
    public void refresh(String amdStr) {
        StringBuffer sbuilder = new StringBuffer();
        // Builds the query text under the "amd" key and passes it to the inherited refresh.
        CommUtils.addParam(sbuilder, "amd", amdStr);
        super.refresh(sbuilder.toString());
    }

}
