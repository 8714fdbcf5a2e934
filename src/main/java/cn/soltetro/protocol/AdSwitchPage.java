/*
 * Process-wide switch page for the "getAdSwitch" action: getInstance creates one shared
 * AdSwitchPage on first use, and setInstance can replace it. parserJson reads the "umeng" value
 * from the response into the instance's own field instead of returning data, so setData has
 * nothing to do. Callers read the result through getUmeng.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSwitchPage extends BaseProtocolPage {

    private static final long serialVersionUID = 1L;

    public final static int MSG_WHAT_OK = 1290;
    public final static int MSG_WHAT_FAIL = 1291;
    public final static int MSG_WHAT_DATA_NOT_CHANGE = 1292;
    
    private static AdSwitchPage gInstance = null;
    
    /**
     * Both switches read "off" until a response has been parsed.
     */
    private String umeng = "off";
    private String domob = "off";
    
    public static AdSwitchPage getInstance() {
        if (gInstance == null) {

            AppLog.logDebug("RecommendPageList gInstance is null.");

            gInstance = new AdSwitchPage();
        } 
        return gInstance;
    }
    
    /**
     * Any value, null included, replaces the shared instance; after null, the next getInstance
     * builds a fresh one.
     */
    public static void setInstance(AdSwitchPage obj) {
        if (obj == null ) {
            if (gInstance == null) {
                
            } else {
                
            }
        } 
        gInstance = obj;
        
    }
    
    public AdSwitchPage() {
        super(null, "", null, null, true);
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
        return "getAdSwitch";
    }

    @Override
    public String getExtParam(Object context) {
        return "";
    }

    @Override
    public Object parserJson(byte[] data) {
        JSONArray list = getJsonArray(data);
        if (list == null) {
            return null;
        }
        // Each element overwrites umeng, so with several elements the last one's value wins.
        for (int i = 0; i < list.length(); i++) {
            JSONObject jsonObj = JsonUtils.getJSONObjectAt(list, i);
            umeng = JsonUtils.getString(jsonObj, "umeng");
        }
        // Returns a non-null empty string; the switch value has already been kept in umeng.
        return "";
    }

    @Override
    public void setData(Object data) 
    {}

    @Override
    public int getMsgWhatDataNotChange()
    {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }
    
    public String getUmeng(){
        return umeng;
    }
    public String getDomob(){
        return domob;
    }
}
