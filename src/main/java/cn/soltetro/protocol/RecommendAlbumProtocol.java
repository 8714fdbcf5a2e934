/*
 * Fetches the "getSimilarAlbum" action and parses the reply array into a list of
 * AlbumDetailsPageData, one per element, which setData stores in mData. The overrides supply
 * BaseProtocolPage with the cache flag, message codes 280 to 282, the action name and the upload
 * string.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class RecommendAlbumProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 280;
	public static final int MSG_WHAT_FAIL = 281;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 282;
	
	public ArrayList<AlbumDetailsPageData> mData;
	
	public RecommendAlbumProtocol(String url,
			UpRecommendTripleData upRecommendTripleData, Handler msgHandler,
			BaseFragmentActivity parent) {
		super(url, upRecommendTripleData, msgHandler, parent, true);
		// mData starts as an empty list, so it is usable before any reply arrives.
		if(mData == null){
			mData = new ArrayList<AlbumDetailsPageData>();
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
		return "getSimilarAlbum";
	}

	@Override
	public String getExtParam(Object uploadData) {
		// Upload data is turned into a string with toString rather than cast, so any object type
		// is accepted; null sends an empty string.
		if(uploadData == null){
			return "";
		}else
			return uploadData.toString();
	}

	@Override
	public Object parserJson(byte[] jsonBuffer) {
		ArrayList<AlbumDetailsPageData> retData = null;
		JSONArray jarray = getJsonArray(jsonBuffer);
		// A present but empty array yields an empty list; only a missing array yields null.
		if(jarray != null){
			retData = new ArrayList<AlbumDetailsPageData>();
			int len = jarray.length();
			AlbumDetailsPageData adpd = null;
			for(int i = 0; i < len; i ++){
				// Each item is added to the list before it is parsed, so list order matches the
				// reply array.
				adpd = new AlbumDetailsPageData();
				retData.add(adpd);
				adpd.parse(JsonUtils.getJSONObjectAt(jarray, i));
			}
		}
		
		return retData;
	}

	@Override
	public void setData(Object data) {
		mData = (ArrayList<AlbumDetailsPageData>)data;
	}
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
