/*
 * Requests "getSavList" without a cache file, sends its argument as an "ids" parameter, and maps
 * each element of the JSON array reply to a GetSavListData kept in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSavListPage extends BaseProtocolPage {
	public static final int MSG_WHAT_OK = 1660;
	public static final int MSG_WHAT_FAIL = 1661;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 1662;

	private static final long serialVersionUID = 1L;

	public ArrayList<GetSavListData> mData;
	public GetSavListPage(Handler handler) {
		super(null, null, handler, null);

		// mData has no initializer, so a list the superclass constructor stored through setData is
		// kept; only a null field gets a new empty list.
		if (mData == null) {
			mData = new ArrayList<GetSavListData>();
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
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public String getActionName() {
		return "getSavList";
	}

	@Override
	public String getExtParam(Object obj) {
		String retObj = "";
		// A null argument sends no parameter; otherwise its string form follows "ids=", so "abc"
		// becomes "ids=abc".
		if (obj != null) {
			retObj = "ids=" + obj;
		}
		return retObj;
	}

	@Override
	public Object parserJson(byte[] data) {
		Object retObj = null;
		JSONArray array = getJsonArray(data);
		// A null array gives a null result; an empty one gives an empty list.
		if (array != null) {
			ArrayList<GetSavListData> dataObj = new ArrayList<GetSavListData>();
			for (int index = 0; index < array.length(); index++) {
				GetSavListData ugd = new GetSavListData();
				JSONObject jsonObj = JsonUtils.getJSONObjectAt(array, index);
				ugd.parse(jsonObj);
				dataObj.add(ugd);
			}
			retObj = dataObj;
		}

		return retObj;
	}

	@Override
	public void setData(Object data) {
		mData = (ArrayList<GetSavListData>) data;
	}

	/**
	 * Forwards the upload string unchanged to BaseProtocolPage.refresh.
	 */
	public void refresh(String upString) {
		super.refresh(upString);
	}
	
	

}
