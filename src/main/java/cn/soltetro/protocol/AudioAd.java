/*
 * Requests audio ads with action "getAudioAd", sending the UpAudioAdData upload string. parserJson
 * turns each element of the reply array into an AudioAdData holding an ad id and URL, and setData
 * keeps that list in mData. supportCacheFile returns false, and results use message codes 200, 201
 * and 202.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class AudioAd extends BaseProtocolPage {

    private static final long serialVersionUID = 1L;
    public static final int MSG_WHAT_OK = 200;
    public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 2;
    
    public ArrayList<AudioAdData> mData;
    
    public AudioAd(String serverUrl, UpAudioAdData upData, Handler handler, BaseFragmentActivity activity, boolean cancelAble) {
        super(serverUrl, upData, handler, activity, cancelAble);
        // The field has no initializer, so a list set during the superclass constructor is kept;
        // otherwise an empty one is created.
        if (mData == null) {
            mData = new ArrayList<AudioAdData>();
        }
    }
    
    @Override
    public boolean supportCacheFile() {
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
        return "getAudioAd";
    }
    
    @Override
    public String getExtParam(Object upObj) {
        String ret = "";
        // A null upload object means no extra parameters.
        if (upObj != null) {
            ret = ((UpAudioAdData)upObj).getUploadString();
        }
        return ret;
    }

    @Override
    public Object parserJson(byte[] data) {
        
        JSONArray jsons = getJsonArray(data);
        if (jsons == null) {
            return null;
        }
        ArrayList<AudioAdData> ret = new ArrayList<AudioAdData>();

        for (int i = 0; i < jsons.length(); i++) {
            AudioAdData audioAdData = new AudioAdData();
            // Each element adds one entry before parsing, so a null element leaves an entry with
            // empty id and URL.
            ret.add(audioAdData);
            
            audioAdData.parse(JsonUtils.getJSONObjectAt(jsons, i));  //解析
        }    
        return ret;
    }

    @Override
    public void setData(Object tData) {
        mData = (ArrayList<AudioAdData>)tData;
    }

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
