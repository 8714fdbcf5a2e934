/*
 * Builds the photo upload parameters: format phd, content phc and field name phe, in that order.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpUserPhotoData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 上传相片格式 不允许为空
	 * 字串类型
	 * bmp：bitmap
	 * pic：普通图片（jpg|gif|png）
	 */
	public String phd = "";
	/**
	 * 上传相片内容 不允许为空
	 * 字串类型
	 * 200*200
	 * base64 Format
	 */
	public String phc = "";
	/**
	 * 上传图片表单域名称  不允许为空
	 * 字串类型
	 */
	public String phe = "";

	public String getUploadString()
	{
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "phd", phd);
		CommUtils.appendParam(sb, "phc", phc);
		CommUtils.appendParam(sb, "phe", phe);
		printMe();
		return sb.toString();
	}
	
	private void printMe()
	{
		// Logs only when debug logging is on.
		if(AppLog.debugEnabled)
		{
			AppLog.logDebug("printMe " + this.getClass().getName());
			AppLog.logDebug("printMe phd: " + phd);
			// Logs only the length of phc and not the content. phc must be non-null here, or
			// length() throws.
			AppLog.logDebug("printMe phc.length: " + phc.length());
			AppLog.logDebug("printMe phe: " + phe);
		}
	}
}
