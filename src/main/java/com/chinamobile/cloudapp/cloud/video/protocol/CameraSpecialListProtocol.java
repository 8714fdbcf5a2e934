/*
 * Builds the request for either the special list or the rank list and turns the reply into
 * CameraPlayData items. getActionName picks the action, and getExtParam shapes the parameter
 * string to match it. parserJson fills videoData, which setData can replace outright. Cache-file
 * support is on, and the three message constants supply the codes.
 */
package com.chinamobile.cloudapp.cloud.video.protocol;

import android.os.Handler;
import android.text.TextUtils;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.UpRankListData;

import com.chinamobile.cloudapp.cloud.video.bean.CameraPlayData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraSpecialListProtocol extends BaseProtocolPage {
	/**
	 * 接口名字： 根据规则获取 排行榜数据 和 专题数据 和电台数据和主播数据和电视台列表数据
	 */

	public static final String Act_SpecialList = "getSpecialList";
	public static final String Act_RankList = "getRankList";
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 610;// 正确消息的消息体
	public static final int MSG_WHAT_FAIL = 611;// 错误消息的消息体
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 612;// 从服务器获取的数据与之前一致，没有变化

	
	/**
	 * Parsed items are appended here, so a second parse adds to the first; the list is replaced
	 * only by setData, or rebuilt in parserJson when null.
	 */
	public List<CameraPlayData> videoData = new ArrayList<CameraPlayData>();

	/**
	 * 构造方法
	 * 
	 * @param currentUrl
	 *            当前请求的接口地址
	 * @param data
	 *            请求参数
	 * @param handler
	 *            消息处理hander
	 * @param mActivity
	 *            发送消息的Activity
	 * @param actionName
	 *            具体操作行为名称
	 */
	public CameraSpecialListProtocol(String currentUrl, UpRankListData data,
			Handler handler, BaseFragmentActivity mActivity, String actionName) {
		super(currentUrl, data, handler, mActivity, true, actionName);
	}

	@Override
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
		// Falls back to the special-list action unless mActionName holds text.
		String actName = Act_SpecialList;

		if (TextUtils.isEmpty(mActionName) == false) {
			actName = mActionName;
		}
		return actName;
	}

	@Override
	public String getExtParam(Object objType) {
		String actName = getActionName();
		// A null argument, or an action matching neither constant, yields the text not_support. A
		// non-null argument that is not UpRankListData fails the cast. Example: action
		// getSpecialList with rid 42 gives sli=42.
		if (objType != null) {

			UpRankListData data = (UpRankListData) objType;

			if (actName.equals(Act_SpecialList)) {
				return "sli=" + data.rid;
			} else if (actName.equals(Act_RankList)) {
				return data.getUploadString();
			}
		}
		return "not_support";
	}

	@Override
	public Object parserJson(byte[] jsonData) {
		JSONArray jsonArray = getJsonArray(jsonData);
		Object returnData = null;
		if (jsonArray != null) {
			// 解析 jsonArray
			int len = jsonArray.length();

			if (len > 0) {
				try {
					// Only the first array element is read, and its content array holds the items;
					// a missing content key throws JSONException and skips the loop.
					JSONObject jsonObject0 = jsonArray.getJSONObject(0);
					JSONArray dataJsonArray = jsonObject0
							.getJSONArray("content");
					int size = dataJsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject itemData = dataJsonArray.getJSONObject(i);
						if (itemData != null) {
							CameraPlayData item = new CameraPlayData();
							item.parse(itemData);
							if (videoData == null) {
								videoData = new ArrayList<CameraPlayData>();
							}
							videoData.add(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// An empty reply array still returns the current list, while a null array returns
			// null.
			returnData = videoData;
		}
		return returnData;
	}

	@Override
	public void setData(Object data) {
		videoData = (List<CameraPlayData>) data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
