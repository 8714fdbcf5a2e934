/*
 * Sends a chat-room message with the "upChatRoomLog" action, taking its query string from an
 * UpChatGroupMessageParam. The response array is parsed into one SendChatGroupMessagePageData per
 * element, and no cache file is kept.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class SendChatGroupMessagePage extends BaseProtocolPage {

	/**
	 * 序列化版本
	 */
	private static final long serialVersionUID = 1L;

	public SendChatGroupMessagePage(String pageUrl,
			UpChatGroupMessageParam upData, Handler handler,
			BaseFragmentActivity fragmentActivity) {
		super(pageUrl, upData, handler, fragmentActivity);
		if (mData == null) {
            mData = new ArrayList<SendChatGroupMessagePageData>();
        }
	}

	public ArrayList<SendChatGroupMessagePageData> mData;

	@Override
	public boolean supportCacheFile() {
		return false;
	}
	
	/**
	 * 当成功的时候发送的消息指令
	 */
	public final static int MSG_WHAT_OK = 730;
	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	/**
	 * 当失败的时候的发送的消息
	 */
	public final static int MSG_WHAT_FAIL = 731;
	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	/**
	 * 本协议的名称标识
	 * @return
	 */
	@Override
	public String getActionName() {
		return "upChatRoomLog";
	}

	/**
	 * 取得请求网络需要的url附加 参数
	 * @param otherParams
	 * @return
	 */
	@Override
	public String getExtParam(Object otherParams) {
		// otherParams must be an UpChatGroupMessageParam; any other non-null type throws
		// ClassCastException.
		return otherParams != null ? ((UpChatGroupMessageParam) otherParams).getUploadString() : "";
	}

	/**
	 * 解析获取到的json串
	 * @param pResponse
	 * @return
	 */
	@Override
	public Object parserJson(byte[] pResponse) {
		Object ret = null;
		JSONArray fRoot = null;

		fRoot = getJsonArray(pResponse);
		if (fRoot == null) {
			return ret;
		}
		ArrayList<SendChatGroupMessagePageData> data = new ArrayList<SendChatGroupMessagePageData>();
		for (int i = 0; i < fRoot.length(); i++) {
			SendChatGroupMessagePageData item = new SendChatGroupMessagePageData();
			// The item is added before it is parsed, so the list keeps one entry per array element
			// in response order.
			data.add(item);
			item.parse(JsonUtils.getJSONObjectAt(fRoot, i));
		}
		ret = data;
	
		return ret;
	}

	/**
	 * 设置数据用于在本地缓存
	 * @param data
	 */
	@Override
	public void setData(Object data) {
		mData = (ArrayList<SendChatGroupMessagePageData>) data;
	}
	
	/**
	 * Works out to 732, two above MSG_WHAT_OK.
	 */
	public final static int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK +2;
	
	/**
	 * 当数据内容没有改变的时候发送的消息指令
	 * @return
	 */
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
