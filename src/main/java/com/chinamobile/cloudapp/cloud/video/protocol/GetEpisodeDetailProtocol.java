/*
 * Requests the getVideo action with an UpVideoDetailData parameter string and parses the reply
 * into one VideoDetailData kept in mData. getExtParam turns the request object into parameter
 * text, and parserJson builds the result from the first array element. setData stores whatever
 * result it is given. Cache-file support is on, and the login requirement is passed through from
 * the caller.
 */
package com.chinamobile.cloudapp.cloud.video.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.chinamobile.cloudapp.cloud.video.bean.VideoDetailData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口：获取视频详情
 *
 */
public class GetEpisodeDetailProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 23120;// 正确消息的消息体
	public static final int MSG_WHAT_FAIL = 23130;// 错误消息的消息体
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 23140;// 获取的数据与之前一致，没有变化

	public VideoDetailData mData;
	
	/**
	 * 构造方法
	 * @param currentUrl 当前请求的接口地址
	 * @param data 请求参数
	 * @param handler 消息处理hander
	 * @param mActivity 发送消息的Activity
	 * @param isNeedLogin 此接口是否需要登录
	 */
	public GetEpisodeDetailProtocol(String currentUrl, UpVideoDetailData data, Handler handler,
			BaseFragmentActivity mActivity, boolean isNeedLogin) {
		super(currentUrl, data, handler, mActivity, isNeedLogin);
	}
	
	@Override
	public boolean supportCacheFile(){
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
		return "getVideo";
	}

	@Override
	public String getExtParam(Object objType) {
		// A null request object gives an empty parameter string; otherwise UpVideoDetailData adds
		// its rid and a fixed tid of 1.
		UpVideoDetailData data = (UpVideoDetailData)objType;
		return data != null ? data.getUploadString() : "";
	}

	@Override
	public Object parserJson(byte[] jsonData) {
		VideoDetailData data = null;
		JSONArray jsonArray = getJsonArray(jsonData);
		if (jsonArray != null)
		{
			int len = jsonArray.length();
			if (len > 0)
			{
				try {
					// Only the first element is parsed; a null or empty array, or a JSONException
					// while reading that element, leaves the result null.
					JSONObject jsonObject0 = jsonArray.getJSONObject(0);
					if (jsonObject0 != null) {
						data = new VideoDetailData();
						data.parse(jsonObject0);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return data;
	}
	
	@Override
	public void setData(Object data) {
		mData = (VideoDetailData)data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}


}
