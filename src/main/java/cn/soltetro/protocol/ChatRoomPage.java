/*
 * Describes the enterChatRoom request to the base page class. The extra parameter comes from an
 * UploadChatRoomData's upload string, no cache file is used, and results are reported with codes
 * 200, 201 and 202, the same three ChatRoomMemberPage uses. parserJson turns each element of the
 * response array into a ChatRoomPageData, and setData stores that list in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChatRoomPage extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 200;
	public static final int MSG_WHAT_FAIL = 201;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 202;
	public ArrayList<ChatRoomPageData> mData;

	public ChatRoomPage(String url, UploadChatRoomData upData, Handler handler,
			BaseFragmentActivity activity) {
		super(url, upData, handler, activity);
		// mData has no initializer, so a list stored during the base constructor, if any,
		// survives. This check only creates an empty list when nothing was stored.
		if (mData == null) {
			mData = new ArrayList<ChatRoomPageData>();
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
		return "enterChatRoom";
	}

	@Override
	public String getExtParam(Object data) {
		UploadChatRoomData cdata = (UploadChatRoomData)data;
		// A null upload object sends an empty extra parameter; an object of any other type throws
		// ClassCastException.
		return cdata != null ? cdata.getUploadString() : "";
	}

	@Override
	public Object parserJson(byte[] datas) {
		JSONArray array = getJsonArray(datas);
		// A null array gives a null result; an empty array gives an empty list.
		if (array == null) {
			return null;
		} else {
			ArrayList<ChatRoomPageData> mList = new ArrayList<ChatRoomPageData>();
			for (int i = 0; i < array.length(); i++) {
				ChatRoomPageData bean = new ChatRoomPageData();
				// Each item is added before it is parsed, so the list keeps one entry per array
				// element.
				mList.add(bean);
				bean.parse(JsonUtils.getJSONObjectAt(array, i));
			}
			return mList;
		}
	}

	@Override
	public void setData(Object data) {
		// This is an unchecked cast, so data must be the list that parserJson returns.
		mData = (ArrayList<ChatRoomPageData>)data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
