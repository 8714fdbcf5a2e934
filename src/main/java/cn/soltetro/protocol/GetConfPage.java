/*
 * Fetches the app configuration with the "getConf" action and no extra parameter. It turns each
 * element of the response array into a GetConfData, which setData keeps in datas. Caching is
 * enabled both through the constructor flag and through supportCacheFile.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetConfPage extends BaseProtocolPage {
	public static final int MSG_WHAT_OK = 6630;
	public static final int MSG_WHAT_FAIL = 6631;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 6632;
	private static final long serialVersionUID = 1L;
	public ArrayList<GetConfData> datas;

	public GetConfPage(Handler hand) {
		super(null, null, hand, null, true);
		if (datas == null) {
			datas = new ArrayList<GetConfData>();
		}
	}

	@Override
	public void refresh(Object paramObj) {
		// Delegates unchanged, so refresh behaves exactly like the inherited version.
		super.refresh(paramObj);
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
		return "getConf";
	}

	@Override
	public String getExtParam(Object paramObj) {
		return "";
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<GetConfData> listData = null;
		JSONArray array = getJsonArray(data);
		if (array != null) {
			listData = new ArrayList<GetConfData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = JsonUtils.getJSONObjectAt(array, i);
				GetConfData dp = new GetConfData();
				// A null element still produces an entry, because parse ignores null and leaves
				// every field null.
				dp.parse(temp);
				listData.add(dp);
			}
		}
		return listData;
	}

	@Override
	public void setData(Object data) {
		datas = (ArrayList<GetConfData>) data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
