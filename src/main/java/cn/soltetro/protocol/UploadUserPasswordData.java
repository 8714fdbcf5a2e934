/*
 * Holds the public string fields of a password change or recovery request and appends all three to
 * one buffer to build the upload string.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;

public class UploadUserPasswordData  implements Serializable {
	private static final long serialVersionUID = 1L;
/**
 * 用户请求修改和找回密码，用户修改和找回密码的时候上传的数据结构
 */
	
	public UploadUserPasswordData()
	{
		
	}
	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "", opw);
		CommUtils.appendParam(sb, "", npw);
		CommUtils.appendParam(sb, "", un);
		// Only the class name is logged here, not the field values.
		printMe();
		return sb.toString();
	}

	
	public String opw ="";
	public String npw ="";
	public String un ="";
	
	private void printMe()
	{
		AppLog.logDebug("printMe "+ this.getClass().getName());
	}
}
