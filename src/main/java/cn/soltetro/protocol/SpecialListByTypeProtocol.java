package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The specials of one resource type (the rtp of UpSpecialListByTypeData), one SpecialByTypeData
 * each. Messages 12610 to 12612.
 */
public class SpecialListByTypeProtocol extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 12610;
	public static final int MSG_WHAT_FAIL = 12611;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 12612;

	public ArrayList<SpecialByTypeData> mData;

	public SpecialListByTypeProtocol(String url, UpSpecialListByTypeData data, Handler handler,
			BaseFragmentActivity activity) {
		super(url, data, handler, activity, true, "getSpecialListByType", MSG_WHAT_OK);
		if (mData == null) {
			mData = new ArrayList<SpecialByTypeData>();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return true;
	}

	@Override
	public String getExtParam(Object param) {
		return param != null ? ((UpSpecialListByTypeData) param).getUploadString() : "";
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<SpecialByTypeData> list = null;
		JSONArray array = getJsonArray(data);
		if (array != null) {
			list = new ArrayList<SpecialByTypeData>();
			for (int i = 0; i < array.length(); i++) {
				SpecialByTypeData item = new SpecialByTypeData();
				item.parse(JsonUtils.getJSONObjectAt(array, i));
				list.add(item);
			}
		}
		return list;
	}

	@Override
	public void setData(Object data) {
		mData = (ArrayList<SpecialByTypeData>) data;
	}
}
