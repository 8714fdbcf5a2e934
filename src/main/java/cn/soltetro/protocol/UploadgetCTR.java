/*
 * Collects four public string fields into a single upload string, passing them in declaration
 * order to one buffer, and logs each value.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;

public class UploadgetCTR  implements Serializable {
	private static final long serialVersionUID = 1L;
/**
 * 获取CTR
 */
	
	public UploadgetCTR()
	{
		
	}
	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "", loc);
		CommUtils.appendParam(sb, "", tid);
		CommUtils.appendParam(sb, "", rid);
		CommUtils.appendParam(sb, "", rtp);
		// Logging happens on every call, so each build writes five debug lines: the class name and
		// the four fields.
		printMe();
		return sb.toString();
	}

	public String loc ="";
	public String tid ="";
	public String rid ="";
	public String rtp ="";
	
	private void printMe()
	{
		AppLog.logDebug("printMe "+ this.getClass().getName());
		AppLog.logDebug(""+ loc);
	
		AppLog.logDebug(""+ tid);
		AppLog.logDebug(""+ rid);
		AppLog.logDebug(""+ rtp);
	}
}
