/*
 * Requests "GetCommunityDj" and turns each element of the response array into a
 * PostsCommunityInfo, with no type check, keeping the list in mDatas through setData.
 * refresh(String) wraps a "djd" value as the request parameter.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCommunityDjPage extends BaseProtocolPage {
	public static final int MSG_WHAT_OK = 22150;
	public static final int MSG_WHAT_FAIL = 22151;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 22152;
	private static final long serialVersionUID = 1L;
	public ArrayList<PostsCommunityInfo> mDatas;
 
	public GetCommunityDjPage(Handler hand) {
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
		return "GetCommunityDj";
	}

	@Override
	public String getExtParam(Object paramObj) {
		// Calling toString directly means a null paramObj cannot be used here.
		return paramObj.toString();
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<PostsCommunityInfo> listPage = null;
		// No array means a null result, and an empty array means an empty list.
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
	
    public void refresh(String djdStr) {
        StringBuffer sbuilder = new StringBuffer();
        // Builds the query text under the "djd" key before handing it to the inherited refresh.
        CommUtils.addParam(sbuilder, "djd", djdStr);
        super.refresh(sbuilder.toString());
    }

}
