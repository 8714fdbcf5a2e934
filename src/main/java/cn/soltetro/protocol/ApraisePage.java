/*
 * Queries praise and against counts with action "yunPraiseInfo", using the UpApraiseData upload
 * string as parameters. Each element of the reply array becomes an ApraisePageData, and setData
 * keeps that list in mData. supportCacheFile returns false, and results are reported with message
 * codes 210, 211 and 212.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class ApraisePage extends BaseProtocolPage {

    private static final long serialVersionUID = 1L;
    public static final int MSG_WHAT_OK = 210;
    public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 2;
    
    public ArrayList<ApraisePageData> mData;  //点赞数据
    
    public ApraisePage(String serverUrl, UpApraiseData upData, Handler handler, BaseFragmentActivity activity, boolean cancelAble) {
        super(serverUrl, upData, handler, activity, cancelAble);
        // The field has no initializer, so a list set while the superclass constructor runs is
        // kept; otherwise an empty one is created.
        if(mData == null)
        {
            mData = new ArrayList<ApraisePageData>();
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
        return "yunPraiseInfo";
    }
    
    @Override
    public String getExtParam(Object upObj) {
        String ret = "";
        if (upObj != null)
        {
            // A null upload object sends no extra parameters.
            ret = ((UpApraiseData)upObj).getUploadString();
        }
        return ret;
    }

    @Override
    public Object parserJson(byte[] data) {
        
        JSONArray jsons = getJsonArray(data);
        if (jsons == null) {
            return null;
        }
        ArrayList<ApraisePageData> ret = new ArrayList<ApraisePageData>();

        for (int i = 0; i < jsons.length(); i++) 
        {
            ApraisePageData apraisePageData = new ApraisePageData();
            // One entry is added for each array element, in reply order, before that element is
            // parsed.
            ret.add(apraisePageData);
            
            apraisePageData.parse(JsonUtils.getJSONObjectAt(jsons, i));  //解析
        }    
        return ret;
    }

    @Override
    public void setData(Object tData) {
        mData = (ArrayList<ApraisePageData>)tData;
    }

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
