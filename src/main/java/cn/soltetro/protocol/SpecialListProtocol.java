package cn.soltetro.protocol;

import android.os.Handler;
import android.text.TextUtils;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

/**
 * A special list (getSpecialList, by the id of the request) or a rank list (getRankList, by the
 * whole request), parsed as one RecommendTripleData: a title and the rows of its items. Messages
 * 610 to 612.
 */
public class SpecialListProtocol extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final String Act_SpecialList = "getSpecialList";
	public static final String Act_RankList = "getRankList";

	public static final int MSG_WHAT_OK = 610;
	public static final int MSG_WHAT_FAIL = 611;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 612;

	public RecommendTripleData mData;

	public SpecialListProtocol(String url, UpRankListData data, Handler handler,
			BaseFragmentActivity activity, String actionName) {
		super(url, data, handler, activity, true, actionName, MSG_WHAT_OK);
		if (mData == null) {
			mData = new RecommendTripleData();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return true;
	}

	@Override
	public String getActionName() {
		return TextUtils.isEmpty(mActionName) ? Act_SpecialList : mActionName;
	}

	@Override
	public String getExtParam(Object param) {
		String ret = "";
		if (param != null) {
			UpRankListData data = (UpRankListData) param;
			if (getActionName().equals(Act_SpecialList)) {
				ret = "sli=" + data.rid;
			} else {
				ret = data.getUploadString();
			}
		}
		return ret;
	}

	@Override
	public Object parserJson(byte[] data) {
		JSONArray root = getJsonArray(data);
		if (root == null || root.length() <= 0) {
			return null;
		}
		RecommendTripleData result = new RecommendTripleData();
		result.parse(JsonUtils.getJSONObjectAt(root, 0));
		return result;
	}

	@Override
	public void setData(Object data) {
		mData = (RecommendTripleData) data;
		if (mData == null) {
			mData = new RecommendTripleData();
		}
	}
}
