/*
 * Request page for the upThirdPartyPoints action. An UpThirdPartyPointsPageData supplies the query
 * string, and the JSON array response is parsed element by element into TaskOfPointsData, which
 * setData stores in mData. File caching is on, and the message codes are 360 to 362.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方积分上报
 */
public class ThirdPartyPointsPage extends BaseProtocolPage {

	public final static int MSG_WHAT_OK = 360;
	public final static int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	public final static int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 2;
	// 结果集合
	public ArrayList<TaskOfPointsData> mData;

	public ThirdPartyPointsPage(UpThirdPartyPointsPageData aParam,
			Handler aHandler, BaseFragmentActivity aContext) {
		super(null, aParam, aHandler, aContext);

		// The list is created only if still null, so a value set during the superclass constructor
		// is kept.
		if (mData == null) {
			mData = new ArrayList<TaskOfPointsData>();
		}
	}

	@Override
	public void setData(Object retObject) {
		mData = (ArrayList<TaskOfPointsData>) retObject;
	}

	@Override
	public Object parserJson(byte[] result) {
		JSONArray ret = getJsonArray(result);
		if (ret == null)
			return null;

		int dataSize = ret.length();
		ArrayList<TaskOfPointsData> data = new ArrayList<TaskOfPointsData>();

		JSONObject jo;

		// One TaskOfPointsData per array element, added before it is parsed. A null element object
		// leaves an entry with empty strings.
		for (int i = 0; i < dataSize; i++) {
			TaskOfPointsData item = new TaskOfPointsData();
			data.add(item);
			jo = JsonUtils.getJSONObjectAt(ret, i);
			item.parse(jo);

		}

		return data;
	}

	@Override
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
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public String getActionName() {
		return "upThirdPartyPoints";
	}

	@Override
	public String getExtParam(Object aParam) {
		// A null parameter gives an empty extra string. A parameter of any other type throws
		// ClassCastException at this cast.
		UpThirdPartyPointsPageData clo = (UpThirdPartyPointsPageData) aParam;

		return clo != null ? clo.getUploadString() : "";
	}

	private static final long serialVersionUID = 1L;
}
