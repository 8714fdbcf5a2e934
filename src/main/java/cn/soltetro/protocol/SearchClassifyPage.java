/*
 * Requests classification results for a search with the "searchVideoYun" action, passing the
 * search parameters as the extra query string. It parses the response array into
 * SearchClassifyBean objects and does not use a cache file.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.bean.SearchClassifyBean;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchClassifyPage extends BaseProtocolPage {

	/**
	 * 序列化版本
	 */
	private static final long serialVersionUID = 1L;

	public SearchClassifyPage(Handler handler, BaseFragmentActivity fragmentActivity) {
		// No page URL and no upload data are given at construction; the request parameters come
		// later through getExtParam.
		super( null, null, handler, fragmentActivity);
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
	public final static int   MSG_WHAT_OK = 3001;
	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	/**
	 * 当失败的时候的发送的消息
	 */
	public final static int MSG_WHAT_FAIL = 3002;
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
	 * @return
	 */
	@Override
	public String getActionName() {
		return "searchVideoYun";
	}

	/**
	 * 取得请求网络需要的url附加 参数
	 * @param otherParams
	 * @return
	 */
	@Override
	public String getExtParam(Object otherParams) {
		// otherParams must be an UploadSearchData; any other non-null type throws
		// ClassCastException.
		return otherParams != null ? ((UploadSearchData) otherParams).getUploadString() : "";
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
		ArrayList<SearchClassifyBean> data = new ArrayList<SearchClassifyBean>();
		// One bean per array element, kept in response order.
		for (int i = 0; i < fRoot.length(); i++) {
			SearchClassifyBean bean = new SearchClassifyBean();
			bean.parse(JsonUtils.getJSONObjectAt(fRoot, i));
			data.add(bean);
		}
		ret = data;
	
		return ret;
	}

	
	/**
	 * Works out to 3003, two above MSG_WHAT_OK.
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
