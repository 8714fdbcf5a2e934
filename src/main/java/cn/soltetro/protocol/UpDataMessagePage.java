package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Asks which subscribed records (RefreshData) were updated. Messages 310 to 312.
 */
public class UpDataMessagePage extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 310;
	public static final int MSG_WHAT_FAIL = 310 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 310 + 2;

	public ArrayList<RefreshData> mData;

	public UpDataMessagePage(Handler handler, BaseFragmentActivity activity) {
		super(null, null, handler, activity, false, "upDataMessage", MSG_WHAT_OK);
		if (mData == null) {
			mData = new ArrayList<RefreshData>();
		}
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : param.toString();
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<RefreshData> list = null;
		JSONArray array = getJsonArray(data);
		if (array != null) {
			list = new ArrayList<RefreshData>();
			for (int i = 0; i < array.length(); i++) {
				RefreshData item = new RefreshData();
				item.parse(JsonUtils.getJSONObjectAt(array, i));
				list.add(item);
			}
		}
		return list;
	}

	@Override
	public void setData(Object data) {
		mData = (ArrayList<RefreshData>) data;
		if (mData == null) {
			mData = new ArrayList<RefreshData>();
		}
	}
}
