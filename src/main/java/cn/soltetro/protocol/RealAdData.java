/*
 * Holds one real-time ad's id, picture address, target address and ad_add value, read from a JSON
 * object and logged for debugging.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;

import org.json.JSONObject;

public class RealAdData implements Serializable {  // 实时广告协议数据
    
	private static final long serialVersionUID = 1L;
    public String ad_id = ""; // 广告id
    public String ad_pic = ""; // 图片地址
    public String ad_url = ""; // 广告地址
    public String ad_add= "";

    public RealAdData() {
        super();
    }

    /**
     * A null object leaves the fields at their prior values, which are empty strings for a new
     * instance. Only the logging still runs.
     */
    public void parse(JSONObject uJobject) {
        if (uJobject != null) {
            // 解析Json头信息
            ad_id = JsonUtils.getString(uJobject, "ad_id");
            ad_pic = JsonUtils.getString(uJobject, "ad_pic");
            ad_url = JsonUtils.getString(uJobject, "ad_url");
            ad_add = JsonUtils.getString(uJobject, "ad_add");
        }
        printMe();
    }

    /**
     * Logs every field at debug level after each parse.
     */
    private void printMe() { // 测试使用
        AppLog.logDebug("printMe " + getClass().getName());
        AppLog.logDebug("printMe ad_id: " + ad_id);
        AppLog.logDebug("printMe ad_pic: " + ad_pic);
        AppLog.logDebug("printMe ad_url: " + ad_url);
        AppLog.logDebug("printMe ad_add: " + ad_add);
    }

}
