/*
 * Builds the request parameters with the single value rfs and logs it on each call.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpUserFriendsPageData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 好友手机号 不允许为空 字串类型 固定长度为11位
	 */
	public String rfs = "";

	public String getUploadString()
	{
		StringBuffer sb = new StringBuffer();
		// rfs is sent as given, and its length is not checked here.
		CommUtils.appendParam(sb, "rfs", rfs);
		printMe();
		return sb.toString();
	}
	
	private void printMe()
	{
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe rfs: " + rfs);
	}
}
