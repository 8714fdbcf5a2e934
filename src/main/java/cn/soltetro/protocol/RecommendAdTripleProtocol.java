/*
 * Requests the "getRecommendTriple" action and turns its reply into a RecommendTripleData list of
 * rows. The constructor passes the URL, upload data, handler and activity to BaseProtocolPage. The
 * overrides give the base class the cache flag, the three message codes, the action name and the
 * upload string. parserJson builds fresh data from the first array element, and setData stores the
 * parsed result in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;

public class RecommendAdTripleProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 286;
	public static final int MSG_WHAT_FAIL = 287;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 288;
	
	public RecommendTripleData mData;
	
	public RecommendAdTripleProtocol(String url,
			UpRecommendTripleData upRecommendTripleData, Handler msgHandler,
			BaseFragmentActivity parent) {
		super(url, upRecommendTripleData, msgHandler, parent, true);
		// mData starts as an empty container, so readers have data before the first parse.
		if(mData == null){
			mData = new RecommendTripleData();
		}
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
		return "getRecommendTriple";
	}

	@Override
	public String getExtParam(Object uploadData) {
		if(uploadData != null){
			// Non-null upload data must be an UpRecommendTripleData, or the cast throws
			// ClassCastException.
			return ((UpRecommendTripleData)uploadData).getUploadString();
		}
		
		return "";
	}

	@Override
	public Object parserJson(byte[] jsonBuffer) {
		RecommendTripleData retData = null;
		// Only element 0 of the reply array is parsed; an empty or missing array yields null.
		JSONArray jarray = getJsonArray(jsonBuffer);
		if(jarray != null){
			if(jarray != null && jarray.length() > 0){
				retData = new RecommendTripleData();
				retData.parse(JsonUtils.getJSONObjectAt(jarray, 0));
				// 服务器用3xN来 代替 标题
				// 此处 把所有 适用于展示 3xN的标题改成 标题类型
				for(int i = 0; i < retData.dataList.size(); i ++ ){
					RecomBaseData data = retData.dataList.get(i);
					if(data.type == RecomBaseData.TypeTitle){
						int index = i + 1;
						if(index < retData.dataList.size()){
							RecomBaseData data2 = retData.dataList.get(index);
							if(data2.type == RecomBaseData.TypeAd3){
								data.type = RecomBaseData.TypeAdTitle;
							}
						}
					}
				}
			}else{
				retData = null;
			}
		}
		
		return retData;
	}

	@Override
	public void setData(Object data) {
		mData = (RecommendTripleData)data;
	}
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
