/*
 * Builds the request parameters with the single value pfs and logs it on each call.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpUserPreferencePageData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 切割不属于字段 不允许为空
	 * pfs_1
	 * pfs_2
	 */
	public String pfs = "";

	public String getUploadString()
	{
		StringBuffer sb = new StringBuffer();
		// pfs goes out as one value, and any parts are joined by the caller.
		CommUtils.appendParam(sb, "pfs", pfs);
		printMe();
		return sb.toString();
	}
	
	private void printMe()
	{
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe pfs: " + pfs);
	}
}
