/*
 * Request page for the getPushDetails action, with no extra parameters and no cache file.
 * parserJson turns the JSON array into PushMsgData items and setData stores them. Only the first
 * message is used: getPushMsgData returns it, and getPushDuration takes its stored interval, never
 * lower than DefalutPushDuration.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class PushMsgProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 420;
	public static final int MSG_WHAT_FAIL = 421;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 422;
	
	private ArrayList<PushMsgData> mData = null;
	public PushMsgData getPushMsgData() {
		// 只用处理第一个消息
		PushMsgData pmd = null;
		if (mData.size() > 0){
			pmd = mData.get(0);
		}
		return pmd;
	}
	
	/**
	 * 600. getPushDuration raises any smaller value to this, so 300 becomes 600 while 3600 stays
	 * 3600, and this is also the result when there is no message.
	 */
	public static final int DefalutPushDuration = 10 * 60;
	public int getPushDuration() {
		int duration = DefalutPushDuration;
		PushMsgData pmd = getPushMsgData();
		if (pmd != null){
			duration = pmd.getPushDuration();
		}
		return duration >= DefalutPushDuration ? duration : DefalutPushDuration;
	}

	public PushMsgProtocol(String partUrl, Handler handler, BaseFragmentActivity parent
			) {
		super(partUrl, null, handler, parent);
		if (mData == null) {
			mData = new ArrayList<PushMsgData>();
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
		return "getPushDetails";
	}
	
	@Override
	public String getExtParam(Object obj) {
		return "";
	}

	@Override
	public Object parserJson(byte[] data) {

		JSONArray ja = getJsonArray(data);
		if (ja == null) {
			return null;
		}

		ArrayList<PushMsgData> Page = null;
		Page = new ArrayList<PushMsgData>();
		for (int i = 0; i < ja.length(); i++) {
			PushMsgData rpr = new PushMsgData();
			Page.add(rpr);
			rpr.parse(JsonUtils.getJSONObjectAt(ja, i));
		}
		return Page;
	}
	
	@Override
	public void setData(Object data) {
		mData = (ArrayList<PushMsgData>) data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
