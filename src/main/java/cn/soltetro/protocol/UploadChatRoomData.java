/*
 * Builds the chat-room request parameters from media id rid and media type rtp, in that order, and
 * logs them on each call.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UploadChatRoomData  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 媒体ID 不允许为空
	 * 字串类型
	 */
	public String rid = "";
	
	/**
	 * 媒体类型（播放的资源的类别定义，如果rid有值，不允许为空） 允许为空。
	 * 	record:回放档案   
	 * 	chapter:点播章节    
			radio:直播频道   
		localfile：本地存储（手机上收听过的资源）   
	 * 字串类型 
	 */
	public String rtp = "";
	
	
	public String getUploadString()
	{
	  StringBuffer sb = new StringBuffer();
	  // Both values are always appended, even when empty. rtp is expected to be set whenever rid
	  // is.
	  CommUtils.appendParam(sb, "rid", rid);
	  CommUtils.appendParam(sb, "rtp", rtp);
	  printMe();
	  return sb.toString();
	}

	 private void printMe()
		{
		 AppLog.logDebug("printMe " + this.getClass().getName());
		 AppLog.logDebug("printMe rid: " + rid);
		 AppLog.logDebug("printMe rtp: " + rtp);
		}

}
