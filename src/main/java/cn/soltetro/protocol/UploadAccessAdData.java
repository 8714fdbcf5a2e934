/*
 * Builds the request parameters for an ad report. rtp, rid, aid, the event code aot and add are
 * sent in that order. Callers set aot from the AD_ constants.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UploadAccessAdData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The event codes for aot: 4 is not defined, so AD_AUDIO_START is 5 and AD_AUDIO_STOP is 6.
	 */
	public static final int AD_SHOW = 0;
	public static final int AD_CLICK = 1;
	public static final int AD_CLOSE = 2;
	public static final int AD_PRE_CLICK = 3;
	public static final int AD_AUDIO_START = 5;
	public static final int AD_AUDIO_STOP = 6;
		   
	public static final String RECORD = "record";//回放
	public static final String AOD = "aod";//功能 
	public static final String RADIO = "radio";//直播
	public static final String CHAPTER = "chapter";//章节,点播
	public static final String LOCALFILE = "localfile";//本地存储

	/**
	 * 广告所有者 不允许为空
	 * 字串类型
	 */
	public String rtp = "";
	
	/**
	 * 媒体ID 不允许为空
	 * 字串类型
	 */
	public String rid = "";
	
	/**
	 * 广告ID 不允许为空
	 * 字串类型
	 */
	public String aid = "";
	
	/**
	 * 广告类型 不允许为空
	 * 0–广告展示 1-广告点击 2-广告关闭
	 */
	public int aot = 0;
	
	/**
	 * 附加数据
	 * 其他信息切割定义 允许为空
	 */
	public String add = "";
	
	public String getUploadString()
	{
		  StringBuffer sb = new StringBuffer();
		  CommUtils.appendParam(sb, "rtp", rtp);
		  CommUtils.appendParam(sb, "rid", rid);
		  CommUtils.appendParam(sb, "aid", aid);
		  // aot is sent as its decimal string, so AD_CLICK becomes "1" and AD_AUDIO_STOP becomes
		  // "6".
		  CommUtils.appendParam(sb, "aot", Integer.toString(aot));
		  CommUtils.appendParam(sb, "add", add);
		  // Logs rid, aid, aot and add each time the string is built.
		  printMe();
		  return sb.toString();
	}
	
	 private void printMe()
		{
			AppLog.logDebug("printMe " + this.getClass().getName());
			AppLog.logDebug("printMe rid: " + rid);
			AppLog.logDebug("printMe aid: " + aid);
			AppLog.logDebug("printMe aot: " + aot);
			AppLog.logDebug("printMe add: " + add);
		}
}
