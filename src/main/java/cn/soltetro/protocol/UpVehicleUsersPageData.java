/*
 * Builds the request parameters from aux and bto, in that order, and logs on each call.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpVehicleUsersPageData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String aux = "";
	public String bto = "";

	public String getUploadString()
	{
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "aux", aux);
		CommUtils.appendParam(sb, "bto", bto);
		// Logs the class name and a field value each time the string is built.
		printMe();
		return sb.toString();
	}

	private void printMe()
	{
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe pfs: " + aux);
	}
}
