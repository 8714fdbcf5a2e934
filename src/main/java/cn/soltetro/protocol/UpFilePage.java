package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

/**
 * Uploads a file (UpFilePageData) and keeps the url the server gives it. Messages 2010 to 2012.
 */
public class UpFilePage extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 2010;
	public static final int MSG_WHAT_FAIL = 2010 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 2010 + 2;

	public String url = "";

	public UpFilePage(Handler handler) {
		super(null, null, handler, null, false, "upFile", MSG_WHAT_OK);
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : ((UpFilePageData) param).getUploadString();
	}

	@Override
	public Object parserJson(byte[] data) {
		JSONArray array = getJsonArray(data);
		if (array == null || array.length() == 0) {
			return null;
		}
		return JsonUtils.getString(JsonUtils.getJSONObjectAt(array, 0), "url");
	}

	@Override
	public void setData(Object data) {
		url = data == null ? "" : (String) data;
	}
}
