package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

/**
 * Uploads the order of the collection list: a JSON array of {rtp, rid, smk}.
 */
public class UpSaveListSortPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 650;
	public static final int MSG_WHAT_FAIL = 650 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 650 + 2;

	public UpSaveListSortPage(String url, Handler handler) {
		super(url, null, handler, null, false);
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
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public String getActionName() {
		return "upSaveListSort";
	}

	@Override
	public String getExtParam(Object param) {
		StringBuffer sb = new StringBuffer();
		if (param != null) {
			CommUtils.appendParam(sb, "lst", param.toString());
		}
		return sb.toString();
	}

	@Override
	public Object parserJson(byte[] data) {
		return getJsonArray(data);
	}

	@Override
	public void setData(Object data) {
		// the reply carries nothing the callers read
	}
}
