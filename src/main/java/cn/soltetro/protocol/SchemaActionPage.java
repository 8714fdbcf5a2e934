/*
 * Fetches a list of actions from a caller-supplied URL and action name, and never uses a cache
 * file. parserJson collects the actions of every element in the response array into one list,
 * which setData then stores in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class SchemaActionPage extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;

	public SchemaActionPage(String webPageUrl, String actionName
			, Handler handler, BaseFragmentActivity fragmentActivity){
		super(webPageUrl, actionName, handler, fragmentActivity);
		if (mData == null) {
            mData = new ArrayList<Action>();
        }
	}
	
	public ArrayList<Action> mData;

	@Override
	public boolean supportCacheFile() {
		return false;
	}

	/**
	 * 当成功的时候发送的消息指令
	 */
	public final static int   MSG_WHAT_OK = 210;
	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	/**
	 * 当失败的时候的发送的消息
	 */
	public final static int MSG_WHAT_FAIL = 211;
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
		// Returns an empty name, and getExtParam below returns an empty string, so the request is
		// defined by the URL and action name given to the constructor.
		return "";
	}

	/**
	 * 取得请求网络需要的url附加 参数
	 * @param otherParams
	 * @return
	 */
	@Override
	public String getExtParam(Object otherParams) {
		return "";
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
		ArrayList<Action> data = new ArrayList<Action>();
		// JsonUtils.parseActions is given one shared list, so actions from all elements end up
		// together in array order.
		for (int i = 0; i < fRoot.length(); i++) {
			JsonUtils.parseActions(data, JsonUtils.getJSONObjectAt(fRoot, i));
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
		mData = (ArrayList<Action>) data;
	}
	
	/**
	 * Works out to 212, two above MSG_WHAT_OK.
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
