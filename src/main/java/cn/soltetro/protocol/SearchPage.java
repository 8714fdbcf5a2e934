/*
 * Runs the "superSearch" request and turns each element of the response array into general list
 * data with GeneralListPage.parserGeneralListPageData. If the last element has type "more", it is
 * also parsed into moreData for the caller to read after parsing. No cache file is used.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPage extends BaseProtocolPage {

	/**
	 * 序列化版本
	 */
	private static final long serialVersionUID = 1L;

	public SearchPage(Handler handler, BaseFragmentActivity fragmentActivity) {
		super(null, null, handler, fragmentActivity);
		if (mData == null) {
			mData = new ArrayList<GeneralBaseData>();
		}
	}

	public ArrayList<GeneralBaseData> mData;

	@Override
	public void setData(Object data) {
		mData = (ArrayList<GeneralBaseData>) data;
	}

	/**
	 * 当成功的时候发送的消息指令
	 */
	public final static int MSG_WHAT_OK = 300;

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	/**
	 * 当失败的时候的发送的消息
	 */
	public final static int MSG_WHAT_FAIL = 301;

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public boolean supportCacheFile() {
		return false;
	}

	/**
	 * 本协议的名称标识
	 * 
	 * @return
	 */
	@Override
	public String getActionName() {
		return "superSearch";
	}

	/**
	 * 取得请求网络需要的url附加 参数
	 * 
	 * @param otherParams
	 * @return
	 */
	@Override
	public String getExtParam(Object otherParams) {
		return otherParams != null ? ((UploadSearchData) otherParams)
				.getUploadString() : "";
	}

	/**
	 * 解析获取到的json串
	 * 
	 * @param pResponse
	 * @return
	 */
	@Override
	public Object parserJson(byte[] pResponse) {
		// Cleared first so a "more" entry from an earlier response does not survive into this one.
		moreData = null;
		Object ret = null;
		JSONArray fRoot = null;

		fRoot = getJsonArray(pResponse);
		if (fRoot == null) {
			return ret;
		}
		ArrayList<GeneralBaseData> data = new ArrayList<GeneralBaseData>();
		for (int i = 0; i < fRoot.length(); i++) {
			// All elements feed one shared list, including a trailing "more" element, which is
			// also read separately below.
			GeneralListPage.parserGeneralListPageData(
					JsonUtils.getJSONObjectAt(fRoot, i), data);
		}
		// Only the last element is checked for the "more" marker. For a three-element array that
		// is index 2.
		JSONObject tmp = JsonUtils.getJSONObjectAt(fRoot, fRoot.length() - 1);
		if (tmp != null) {
			if (JsonUtils.getString(tmp, "type").equals("more")) {
				moreData = new MoreData();
				moreData.parse(tmp);
			}
		}
		ret = data;

		return ret;
	}

	/**
	 * Non-null only after a parse whose last element had type "more".
	 */
	public MoreData moreData = null;

	/**
	 * Works out to 302, two above MSG_WHAT_OK.
	 */
	public final static int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 2;

	/**
	 * 当数据内容没有改变的时候发送的消息指令
	 * 
	 * @return
	 */
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
