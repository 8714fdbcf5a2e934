/*
 * Wraps the composite home-page request: the superclass performs the fetch and calls back into
 * these overrides for the action name, extra URL parameters, parsing, caching and message codes.
 * parserJson builds a RecommendTripleData from the first element of the response array, and
 * setData stores it in mData, replacing null with an empty object.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

/**
 * 复合首页协议
 */

public class RecommendTripleProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;

	public RecommendTripleProtocol(String pageUrl,
			UpRecommendTripleData upData, Handler handler,
			BaseFragmentActivity fragmentActivity) {
		super(pageUrl, upData, handler, fragmentActivity, true);
		// mData has no initializer, so this leaves it pointing at an empty result rather than null
		// when the superclass constructor has not set it.
		if (mData == null) {
            mData = new RecommendTripleData();
        }
	}

	public RecommendTripleData mData;

	@Override
	public boolean supportCacheFile() {
		// Reported as true, so the superclass may keep this page's response in a cache file.
		return true;
	}

	/**
	 * 当成功的时候发送的消息指令
	 */
	public final static int MSG_WHAT_OK = 280;

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	/**
	 * 当失败的时候的发送的消息
	 */
	public final static int MSG_WHAT_FAIL = 281;

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	/**
	 * 本协议的名称标识
	 * 
	 * @return
	 */
	@Override
	public String getActionName() {
		return "getRecommendTriple";
	}

	/**
	 * 取得请求网络需要的url附加 参数
	 * 
	 * @param otherParams
	 * @return
	 */
	@Override
	public String getExtParam(Object otherParams) {
		// otherParams must be an UpRecommendTripleData; any other non-null type throws
		// ClassCastException.
		return otherParams != null ? ((UpRecommendTripleData) otherParams).getUploadString() : "";
	}

	/**
	 * 解析获取到的json串
	 * 
	 * @param pResponse
	 * @return
	 */
	@Override
	public Object parserJson(byte[] pResponse) {
		JSONArray fRoot = getJsonArray(pResponse);
		// A missing or empty array yields null instead of an empty result.
		if (fRoot == null || (fRoot !=null && fRoot.length() <= 0)) {
			return null;
		}
		RecommendTripleData result = null;
		result = new RecommendTripleData();
		// Only element 0 is parsed; any further elements in the array are ignored.
		result.parse(JsonUtils.getJSONObjectAt(fRoot, 0));
		return result;
	}

	/**
	 * 设置数据用于在本地缓存
	 * 
	 * @param data
	 */
	@Override
	public void setData(Object data) {
		mData = (RecommendTripleData) data;
		// A null argument still leaves mData non-null.
		if (mData == null) {
            mData = new RecommendTripleData();
        }
	}

	public final static int MSG_WHAT_DATA_NOT_CHANGE = 282;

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
