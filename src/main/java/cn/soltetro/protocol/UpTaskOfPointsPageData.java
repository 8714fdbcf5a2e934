/*
 * Builds the request parameters from tkw and add, in that order, and logs both values on every
 * call.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpTaskOfPointsPageData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String tkw = "";
	public String add = "";

	public String getUploadString()
	{
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "tkw", tkw);
		CommUtils.appendParam(sb, "add", add);
		// Logs the class name and both fields each time the string is built.
		printMe();
		return sb.toString();
	}
	
	 private void printMe()
	{
		 AppLog.logDebug("printMe " + this.getClass().getName());
		 AppLog.logDebug("printMe tkw: " + tkw);
		 AppLog.logDebug("printMe add: " + add);
	}
	
}
