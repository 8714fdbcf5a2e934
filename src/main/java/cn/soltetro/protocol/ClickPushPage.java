/*
 * Reports a tapped push message with the "userClickPush" action, taking its upload parameters from
 * UpClickPushData. The reply content is not read: parserJson only tells an array reply, giving an
 * empty list, from anything else, giving null, and setData stores that in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 用户点击推送消息
 */
public class ClickPushPage extends BaseProtocolPage {
	public ArrayList<String> mData;
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 710;
	public static final int MSG_WHAT_FAIL = 711;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 712;

	public ClickPushPage(UpClickPushData upData, Handler msgHandler, BaseFragmentActivity ma) {
		super(null,  upData, msgHandler, ma);

		if (mData == null) {
			mData = new ArrayList<String>();
		}
	}

	/**
	 * Unlike the other pages in this package shown here, cache files are enabled.
	 */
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
		return "userClickPush";
	}

	@Override
	public String getExtParam(Object upData) {
		String ext = "";
		if (upData != null) {
			ext = ((UpClickPushData) upData).getUploadString();
		}
		return ext;
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<String> obj = null;

		JSONArray jsonObj = getJsonArray(data);
		// Array elements are not read; a reply of three items still gives an empty list.
		if (jsonObj != null) {
			obj = new ArrayList<String>();
		}

		return obj;
	}

	@Override
	public void setData(Object obj) {
		mData = (ArrayList<String>) obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
