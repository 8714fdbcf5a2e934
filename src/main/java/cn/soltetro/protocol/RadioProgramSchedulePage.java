/*
 * Requests a station's program schedule with the getRadioProgramSchedule action, keyed by an
 * UpRadioProgramSchedulePageData request object. The base class asks this class for the action
 * name, the cache key and the extra parameters, and the last two come from that object. It then
 * passes the reply to parserJson and the result to setData. Parsing stamps every program with the
 * request's date. The accessors read only the first parsed entry and return null or fresh empty
 * objects when there is none.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioProgramSchedulePage extends BaseProtocolPage { // 电台节目排期
    
    public final static int MSG_WHAT_OK = 340;
    public final static int MSG_WHAT_FAIL = 341;
    public final static int MSG_WHAT_DATA_NOT_CHANGE = 342;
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
	
	public RadioProgramSchedulePage(
			UpRadioProgramSchedulePageData savePathKey, Handler handler, BaseFragmentActivity activity) {
		// The request object goes in as the base class's param, with a null string key, and
		// getSavePathKey derives the real key from it.
		super(null, savePathKey, handler, activity);
		if (mData == null) {
			mData = new ArrayList<RadioDetailsPageData>();
		}
	}
	
	public RadioProgramSchedulePage(
			UpRadioProgramSchedulePageData savePathKey, Handler handler, BaseFragmentActivity activity, boolean supportCache) {
		// Same as the constructor above, but this one also hands the supportCache flag to the base
		// class. supportCacheFile here still answers true.
		super(null, savePathKey, handler, activity, supportCache);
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
		return "getRadioProgramSchedule";
	}

	
	@Override
	public String getSavePathKey(Object param) {
		// A null request gives an empty key and empty parameters rather than failing.
		return param != null? ((UpRadioProgramSchedulePageData)param).getSavePathKey() : "";
	}

	@Override
	public String getExtParam(Object param) {
		return param != null? ((UpRadioProgramSchedulePageData)param).getUploadString() : "";
	}

	@Override
	public Object parserJson(byte[] result) {
		ArrayList<RadioDetailsPageData> radios = null;
        JSONArray uJSONArray = getJsonArray(result);
        if (uJSONArray != null) {  
        	radios = new ArrayList<RadioDetailsPageData>();
        	
        	UpRadioProgramSchedulePageData param = null;
        	// mParam is the request the base class holds. When it is not an
        	// UpRadioProgramSchedulePageData, programs get an empty date.
        	if (mParam != null && mParam instanceof UpRadioProgramSchedulePageData) {
        		param = (UpRadioProgramSchedulePageData)mParam;
        	}
        	
        	for (int i = 0; i < uJSONArray.length(); i++) {
        		RadioDetailsPageData datas = new RadioDetailsPageData();
        		// Each entry is added before parsing, so a null element leaves an empty entry. A
        		// reply that is not an array returns null.
        		radios.add(datas);
        		JSONObject tempJSONObject = JsonUtils.getJSONObjectAt(uJSONArray, i);
        		if (param != null) {
        			datas.parse(tempJSONObject, param.date);
        		} else {
        			datas.parse(tempJSONObject, "");
        		}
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
