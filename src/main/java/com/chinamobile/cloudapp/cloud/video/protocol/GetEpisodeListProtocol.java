/*
 * Requests the getVideo action with an UpEpisodeListData parameter string and maps the reply array
 * into EpisodeSelectItemData objects through fastjson. The constructor makes sure mData is a list
 * before any parse. parserJson replaces that list with the freshly mapped one, and setData
 * overwrites it with any result it is given. Cache files are not used for this request.
 */
package com.chinamobile.cloudapp.cloud.video.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodeSelectItemData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 接口：获取剧集列表
 *
 */
public class GetEpisodeListProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 2121;// 正确消息的消息体
	public static final int MSG_WHAT_FAIL = 2132;// 错误消息的消息体
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 2143;// 获取的数据与之前一致，没有变化

	public List<EpisodeSelectItemData> mData;
	
	/**
	 * 构造方法
	 * @param currentUrl 当前请求的接口地址
	 * @param data 请求参数
	 * @param handler 消息处理hander
	 * @param mActivity 发送消息的Activity
	 */
	public GetEpisodeListProtocol(String currentUrl, UpEpisodeListData data, Handler handler,
			BaseFragmentActivity mActivity) {
		super(currentUrl, data, handler, mActivity, false);
		// Ensures mData is non-null, so an empty reply array returns an empty list rather than
		// null.
		if (mData == null) {
			mData = new ArrayList<EpisodeSelectItemData>();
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
		UpEpisodeListData data = (UpEpisodeListData)objType;
		return data != null ? data.getUploadString() : "";
	}

	@Override
	public Object parserJson(byte[] jsonData) {
		JSONArray jsonArray = getJsonArray(jsonData);
		if (jsonArray != null)
		{
			int len = jsonArray.length();
			if (len > 0)
			{
				// The whole array is turned back into text and mapped by fastjson, replacing any
				// earlier list rather than adding to it.
				mData = JSON.parseArray(jsonArray.toString(), EpisodeSelectItemData.class); 
			}
			return mData;
		}
		// A null array from getJsonArray is the only case that returns null.
		return null;
	}
	
	@Override
	public void setData(Object data) {
		mData = (List<EpisodeSelectItemData>)data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}


}
