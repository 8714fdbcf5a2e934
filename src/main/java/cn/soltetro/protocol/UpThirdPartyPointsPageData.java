/*
 * Builds the request parameters from tpf and tpt, in that order, and logs both values on every
 * call.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpThirdPartyPointsPageData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String tpf = "";
	public String tpt = "";

	public String getUploadString()
	{
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "tpf", tpf);
		CommUtils.appendParam(sb, "tpt", tpt);
		// Logs the class name and both fields each time the string is built.
		printMe();
		return sb.toString();
	}
	
	 private void printMe()
	{
		 AppLog.logDebug("printMe " + this.getClass().getName());
		 AppLog.logDebug("printMe tpf: " + tpf);
		 AppLog.logDebug("printMe tpt: " + tpt);
	}
	
}
