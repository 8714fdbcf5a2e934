/*
 * Requests one station's details with the getRadioDetails action, caches the reply and exposes its
 * first parsed entry. The base class drives the request: it asks this class for the action name,
 * the chi parameter and the message codes. It then hands the raw bytes to parserJson and stores
 * the result with setData. The accessors only read mData.get(0). On an empty list, getCurProgram
 * gives null while the other two give fresh empty objects.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioDetailsPage extends BaseProtocolPage { // 电台详情结构信息

    public final static int MSG_WHAT_OK = 270;
    public final static int MSG_WHAT_FAIL = 271;
    public final static int MSG_WHAT_DATA_NOT_CHANGE = 272;
	private static final long serialVersionUID = 1L;
    public ArrayList<RadioDetailsPageData> mData; // 协议格式
    
    public ProgramData getCurProgram() {
    	ProgramData result = null;
    	if (mData.size() > 0) {
    		result = mData.get(0).getCurProgram();
    	}
    	return result;
    }
    
    public ArrayList<ProgramData> getProgramList() {
    	ArrayList<ProgramData> result = null;
    	if (mData.size() > 0) {
    		result = mData.get(0).program;
    	} else {
    		result = new ArrayList<ProgramData>();
    	}
    	return result;
    }
	
    public RadioData getRadioData() {
    	RadioData result = null;
    	if (mData.size() > 0) {
    		result = mData.get(0).radio;
    	} else {
    		result = new RadioData();
    	}
    	return result;
    }
    
	public RadioDetailsPage(String savePathKey, String param, Handler handler, BaseFragmentActivity activity) {
		super(savePathKey, param, handler, activity);
		// Makes the accessors see an empty list, not null, before any data arrives.
		if (mData == null) {
			mData = new ArrayList<RadioDetailsPageData>();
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
		return "getRadioDetails";
	}

	@Override
	public String getExtParam(Object param) {
		// A param of "12" gives "chi=12", and a null param gives "chi=null".
		return "chi=" + (String)param;
	}

	@Override
	public Object parserJson(byte[] result) {
		ArrayList<RadioDetailsPageData> radios = null;
        JSONArray uJSONArray = getJsonArray(result);
        if (uJSONArray != null) {  
        	radios = new ArrayList<RadioDetailsPageData>();
        	for (int i = 0; i < uJSONArray.length(); i++) {
        		RadioDetailsPageData datas = new RadioDetailsPageData();
        		// Each entry is added before parsing, so a null element still leaves an empty
        		// entry in place. A reply that is not an array returns null.
        		radios.add(datas);
        		JSONObject tempJSONObject = JsonUtils.getJSONObjectAt(uJSONArray, i);
        		datas.parse(tempJSONObject, "");
        	}
        }
		
        return radios;
	}

	@Override
	public void setData(Object data) {
		mData = (ArrayList<RadioDetailsPageData>)data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
