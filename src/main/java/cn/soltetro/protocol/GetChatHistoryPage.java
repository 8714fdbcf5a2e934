/*
 * Loads chat room history with the "getChatRoomLog" action. The UpChatHistoryData given at
 * construction supplies the extra parameter through its upload string. parserJson turns each array
 * element into a ChatHistoryListData, and setData keeps that list in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChatHistoryPage extends BaseProtocolPage {
	public static final int MSG_WHAT_OK = 720;
	public static final int MSG_WHAT_FAIL = 721;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 722;

	private static final long serialVersionUID = 1L;
	/**
	 * Replaced by setData with the list parserJson returned.
	 */
	public ArrayList<ChatHistoryListData> mData;

	public GetChatHistoryPage(String urlStr, UpChatHistoryData paramObj, Handler hand, BaseFragmentActivity activity) {

		super(urlStr, paramObj, hand, activity);
		if (null == mData) {
			mData = new ArrayList<ChatHistoryListData>();
		}
	}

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
		return "getChatRoomLog";
	}

	@Override
	public String getExtParam(Object paramObj) {
		// A null object gives an empty parameter string instead of failing.
		UpChatHistoryData data = (UpChatHistoryData)paramObj;
		String paramStr = "";
		if (data != null) {
			paramStr = data.getUploadString();
		}
		return paramStr;
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<ChatHistoryListData> listPage = null;
		JSONArray array = getJsonArray(data);
		if (array != null) {
			listPage = new ArrayList<ChatHistoryListData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp;
				// Only JSONException is caught, and per element, so an entry that raises it is
				// printed and skipped while the loop continues with the next index.
				try {
					temp = (JSONObject) array.get(i);
					ChatHistoryListData chl = new ChatHistoryListData();
					chl.parse(temp);
					listPage.add(chl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return listPage;
	}

	@Override
	public void setData(Object data) {
		mData = (ArrayList<ChatHistoryListData>) data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
