/*
 * Request page for the doTaskOfPoints action. An UpTaskOfPointsPageData supplies the query string,
 * each element of the JSON array response becomes a TaskOfPointsData, and setData stores that list
 * in mData. File caching is on.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视图任务获取积分接口
 */
public class TaskOfPointsPage extends BaseProtocolPage {

	/**
	 * These codes equal TaskHistoryListPage's 350 to 352, so a handler serving both pages receives
	 * the same values from each.
	 */
	public final static int MSG_WHAT_OK = 350;
	public final static int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	public final static int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 2;
	// 结果集合
	public ArrayList<TaskOfPointsData> mData;

	public TaskOfPointsPage(UpTaskOfPointsPageData aParam, Handler aHandler,
			BaseFragmentActivity aContext) {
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

		// One entry per array element, added before it is parsed. An empty array gives an empty
		// list, not null.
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
		return "doTaskOfPoints";
	}

	@Override
	public String getExtParam(Object aParam) {
		// A null parameter gives an empty extra string. A parameter of any other type throws
		// ClassCastException at this cast.
		UpTaskOfPointsPageData clo = (UpTaskOfPointsPageData) aParam;

		return clo != null ? clo.getUploadString() : "";
	}

	private static final long serialVersionUID = 1L;

}
