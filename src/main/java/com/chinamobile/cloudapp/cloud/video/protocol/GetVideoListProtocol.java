/*
 * Requests a page of the getVideo action using the search and paging fields of UpVideoListData.
 * Every element of the reply array is parsed into a VideoListData item and collected in mData. The
 * constructor makes mData an empty list, parserJson appends to it, and setData replaces it. Cache
 * files are not used for this request.
 */
package com.chinamobile.cloudapp.cloud.video.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.chinamobile.cloudapp.cloud.video.bean.VideoListData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口：获取视频列表
 *
 */
public class GetVideoListProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 2121;// 正确消息的消息体
	public static final int MSG_WHAT_FAIL = 2132;// 错误消息的消息体
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 2143;// 获取的数据与之前一致，没有变化

	public List<VideoListData> mData;
	
	/**
	 * 构造方法
	 * @param currentUrl 当前请求的接口地址
	 * @param data 请求参数
	 * @param handler 消息处理hander
	 * @param mActivity 发送消息的Activity
	 */
	public GetVideoListProtocol(String currentUrl, UpVideoListData data, Handler handler,
			BaseFragmentActivity mActivity) {
		super(currentUrl, data, handler, mActivity, false);
		// Without this list, the append in parserJson would throw on the first item.
		if (mData == null) {
			mData = new ArrayList<VideoListData>();
		}
	}
	
	@Override
	public boolean supportCacheFile(){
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
		return "getVideo";
	}

	@Override
	public String getExtParam(Object objType) {
		UpVideoListData data = (UpVideoListData)objType;
		return data != null ? data.getUploadString() : "";
	}

	@Override
	public Object parserJson(byte[] jsonData) {
		JSONArray jsonArray = getJsonArray(jsonData);
		if (jsonArray != null)
		{
			// 解析 jsonArray
			int len = jsonArray.length();

			if (len > 0) {
				try {
					// Every element is parsed and appended to the existing mData, so items from an
					// earlier parse stay in front. A JSONException stops the loop but keeps the
					// items already added.
					for (int i = 0; i < len; i++) {
						JSONObject jsonObject0 = jsonArray.getJSONObject(i);
						if (jsonObject0 != null) {
							VideoListData data = new VideoListData();
							data.parse(jsonObject0);
							mData.add(data);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return mData;
		}
		// Only a null array gives null; an empty one returns mData unchanged.
		return null;
	}
	
	@Override
	public void setData(Object data) {
		mData = (List<VideoListData>)data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}


}
