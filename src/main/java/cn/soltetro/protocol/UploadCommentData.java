/*
 * Builds the parameters for posting a comment: media type rtp, media id rid, text ctt, media name
 * mcd and media category rct, in that order. The values are logged on each call.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UploadCommentData  implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 媒体类型（播放的资源的类别定义，如果rid有值，不允许为空） 不允许为空
	 * 字串类型
	 * record:回放
	 * radio:直播频道
	 * chapter:点播章节
	 * aod:功能
	 */
	public String rtp = "";
	
	/**
	 * 媒体ID  不允许为空
	 * 字串类型
	 */
	public String rid = "";
	
	/**
	 *评论内容  不允许为空
	 *字串类型
	 */
	public String ctt = "";
	
	/**
	 * 媒体名称  允许为空
	 * 字串类型
	 */
	public String  mcd = "";//名称
	
	/**
	 * 媒体大类 不允许为空      最大长度20字节
	 * 字串类型
	 */
	public String  rct= "";
	
	public String getUploadString()
	{
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rtp", rtp);
		CommUtils.appendParam(sb, "rid", rid);
		CommUtils.appendParam(sb, "ctt", ctt);
		CommUtils.appendParam(sb, "mcd", mcd);
		// rct is sent as given, and its 20-byte limit is not checked here.
		CommUtils.appendParam(sb, "rct", rct);
		// Logs the class name and field values for debugging, with no effect on the returned
		// string.
		printMe();
		return sb.toString();
	}
	
	 private void printMe()
		{
			AppLog.logDebug("printMe " + this.getClass().getName());
			AppLog.logDebug("printMe rtp: " + rtp);
			AppLog.logDebug("printMe rid: " + rid);
			AppLog.logDebug("printMe ctt: " + ctt);
			AppLog.logDebug("printMe mcd: " + mcd);
		}
}
