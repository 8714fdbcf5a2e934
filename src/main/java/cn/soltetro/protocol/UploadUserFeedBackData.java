/*
 * Holds the public string fields of a feedback request and turns them into one upload string by
 * passing each to CommUtils.appendParam on a shared buffer. Every build also writes debug logs.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;

public class UploadUserFeedBackData  implements Serializable {
	private static final long serialVersionUID = 1L;
/**
 * 用户意见反馈
 */
	
	public UploadUserFeedBackData()
	{
		
	}
	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "cnt", cnt);
		CommUtils.appendParam(sb, "", cta);
		CommUtils.appendParam(sb, "", cnq);
		printMe();
		return sb.toString();
	}

	/**
	 * These are public and start as empty strings. Callers set them directly before calling
	 * getUploadString.
	 */
	public String cnt ="";
	public String cta ="";
	public String cnq ="";
	
	private void printMe()
	{
		AppLog.logDebug("printMe "+ this.getClass().getName());
		AppLog.logDebug(""+ cnt);
	
		AppLog.logDebug(""+ cta);
	}
}
