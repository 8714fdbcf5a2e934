/*
 * Requests CNGetNewsDetail from the server: refresh builds an rid parameter, the base page sends
 * it, parserJson turns the returned array into CNGetNewsDetailPageData items, and setData stores
 * them in datas. Caching is off and the three message codes are 10050, 10051 and 10052.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNGetNewsDetailPage extends BaseProtocolPage {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 10050;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_FAIL + 1;

	public ArrayList<CNGetNewsDetailPageData> datas;

	public CNGetNewsDetailPage(Handler mHandler) {
		super(null, null, mHandler, null);
		if (datas == null) {
			datas = new ArrayList<CNGetNewsDetailPageData>();
		}
	}

	@Override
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
		return "CNGetNewsDetail";
	}

	@Override
	public String getExtParam(Object obj) {
		// String concatenation turns a null obj into the text null rather than failing.
		return "" + obj;

	}

	@Override
	public Object parserJson(byte[] jsonByte) {
		JSONArray jsonArray = getJsonArray(jsonByte);
		if (null == jsonArray) {
			return null;
		}
		ArrayList<CNGetNewsDetailPageData> listObj = new ArrayList<CNGetNewsDetailPageData>();
		// Each array element becomes one item in order, so the list length matches the array
		// length.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = JsonUtils.getJSONObjectAt(jsonArray, i);
			CNGetNewsDetailPageData starObj = new CNGetNewsDetailPageData();
			starObj.parse(json);
			listObj.add(starObj);
		}
		return listObj;
	}

	public void refresh(String schlid) {
		StringBuffer buf = new StringBuffer();
		// The id is sent under the key rid, then passed on as the parameter string to the base
		// refresh.
		CommUtils.appendParam(buf, "rid", schlid);
		super.refresh(buf.toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object obj) {
		datas = (ArrayList<CNGetNewsDetailPageData>) obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
