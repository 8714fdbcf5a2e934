package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests "getHotSearchWords" and keeps the parsed HotSearchWordsPageData in mData.
 */
public class HotSearchWordsPage extends BaseProtocolPage{
	public static final int MSG_WHAT_OK = 230;
	public static final int MSG_WHAT_FAIL = 231;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 232;
	private static final long serialVersionUID = 1L;
	
	public HotSearchWordsPageData mData;
	
	public HotSearchWordsPage(String catalog, String upData, Handler handler, BaseFragmentActivity activity) {
		// The catalog and upData arguments are not used, since null is passed for both.
		super(null, null, handler, activity, false);
		// A value the superclass constructor stored through setData is kept; only a null field
		// gets an empty HotSearchWordsPageData.
		if(mData == null){
			mData = new HotSearchWordsPageData();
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
		return "getHotSearchWords";
	}

	@Override
	public String getExtParam(Object obj) {
		return "";
	}

	@Override
	public Object parserJson(byte[] data) {
		Object retObj = null;
		HotSearchWordsPageData dataObj = null;
		JSONArray array = getJsonArray(data);
		if(array != null){
			// Only the first element is parsed and any further ones are ignored; a null or empty
			// array gives a null result.
			if(array.length() > 0){
				dataObj = new HotSearchWordsPageData();
				retObj = dataObj;
				JSONObject jsonObj = JsonUtils.getJSONObjectAt(array, 0);
				dataObj.parse(jsonObj);				
			}
		}
		return retObj;
	}

	@Override
	public void setData(Object upData) {
		mData = (HotSearchWordsPageData) upData;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}


}
