/*
 * Holds three share request fields and turns them into a request parameter string. It appends rtp,
 * rid and stp in that order through CommUtils.appendParam, and logs every field at debug level
 * each time the string is built.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;

public class ShareParams {
	
    private static final long version=1L;
    
    // 以下为参数
    public String rtp = "";//资源类型
    public String rid = "";//资源id
    /**
     * Defaults to two platform names joined by '|'.
     */
    public String stp = "sina_weibo|qq_zone";//分享平台
    

    public String toParamString() {
        StringBuffer buffer = new StringBuffer();
        CommUtils.appendParam(buffer, "rtp", rtp);
        CommUtils.appendParam(buffer, "rid", rid);
        CommUtils.appendParam(buffer, "stp", stp);
    	
        logFields();
        
        return buffer.toString();
    }
    

    private void logFields() {
        AppLog.logDebug("printMe " + getClass().getName());
        AppLog.logDebug("printMe rtp: " + rtp);
        AppLog.logDebug("printMe rid: " + rid);
        AppLog.logDebug("printMe stp: " + stp);
    }
}
