/*
 * Requests the "getDjDetails" action for one DJ and turns each element of the reply array into a
 * DjDetailsPageData. The DJ id given to the constructor is passed as the upload data. getExtParam
 * then turns it into the "djd=" parameter, and setData stores the parsed results in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class DjDetailsPage extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 240;
	public static final int MSG_WHAT_FAIL = 241;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 242;
	public ArrayList<DjDetailsPageData> mData;
    
	public DjDetailsPage(String url, String page, Handler handler, BaseFragmentActivity mActivity) {
		// Uses the five-argument base constructor and always passes true for its last flag, the
		// slot DJListPage fills with its pageByPage argument.
		super(url, page, handler, mActivity, true);
		if (mData == null) {
			mData = new ArrayList<DjDetailsPageData>();
		}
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
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public String getActionName() {
		return "getDjDetails";
	}

	@Override
	public String getExtParam(Object upData) {
		// The upload data must be a String; a null id becomes "djd=null" through string
		// concatenation.
		return "djd="+(String) upData;
	}
	
	@Override
	public Object parserJson(byte[] data) {
		JSONArray array = getJsonArray(data);
		if(array == null){
			return  null;
		}
		ArrayList<DjDetailsPageData> pageData = new ArrayList<DjDetailsPageData>();
		for (int i=0;i<array.length();i++){
			DjDetailsPageData dpdData = new DjDetailsPageData();
			pageData.add(dpdData);
			dpdData.parse(JsonUtils.getJSONObjectAt(array,i));
		}
		return pageData;
	}

	@Override
	public void setData(Object pageData) {
		mData = (ArrayList<DjDetailsPageData>) pageData;
	}
	
	@Override
	public boolean supportCacheFile() {
		return true;
	}
}
