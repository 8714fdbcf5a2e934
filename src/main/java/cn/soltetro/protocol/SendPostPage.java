package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a post (a share) to a community. The parameter of refresh is the upload string of UpSendPostData. The reply tells the new post id, or that the user is gagged in that community.
 */
public class SendPostPage extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 232150;
	public static final int MSG_WHAT_FAIL = 232150 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 232150 + 2;

	public String post_id = "";
	public boolean is_gaged = false;

	public SendPostPage(Handler handler) {
		super(null, null, handler, null, false, "sendPost", MSG_WHAT_OK);
	}

	@Override
	public String getExtParam(Object param) {
		return param == null ? "" : param.toString();
	}

	@Override
	public Object parserJson(byte[] data) {
		JSONArray array = getJsonArray(data);
		if (array == null || array.length() == 0) {
			return null;
		}
		return JsonUtils.getJSONObjectAt(array, 0);
	}

	@Override
	public void setData(Object data) {
		JSONObject json = (JSONObject) data;
		if (json != null) {
			post_id = JsonUtils.getString(json, "post_id");
			is_gaged = "true".equals(JsonUtils.getString(json, "is_gaged"));
		}
	}
}
