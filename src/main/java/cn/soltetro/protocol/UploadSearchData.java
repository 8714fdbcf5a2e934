/*
 * Builds the search request parameters. rtp, kwd, brn, rct, stag and src are sent in that order,
 * and some are logged on each call. Of these, only kwd and rct are documented as required, and
 * nothing here checks that they are set.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UploadSearchData  implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 媒体大类标示，允许为空空则返回所有媒体大类主页面  允许为空
	 * 字串类型
	 * record:回放
	 * radio:直播频道
	 * chapter:点播章节
	 */
	public String rtp = "";
	
	
	/**
	 * 中心词  不允许为空
	 * 字串类型
	 */
	public String kwd = "";
	
	/**
	 *品牌运营分类  允许为空
	 *字串类型
	 */
	public String brn = "";
	
	/**
	 * 数据返回         不允许为空
	 * 字串类型
	 */
	public String  rct= "";
	
	/**
	 * 标签分类  允许为空
	 * 字串类型
	 */
	public String  stag= "";
	
	/**
	 * 主题 允许为空
	 * 字串类型
	 */
	public String  src= "";

	public String getUploadString()
	{
		// Every field is appended even when it is empty, so required and optional fields are
		// treated the same.
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rtp", rtp);
		CommUtils.appendParam(sb, "kwd", kwd);
		CommUtils.appendParam(sb, "brn", brn);
		CommUtils.appendParam(sb, "rct", rct);
		CommUtils.appendParam(sb, "stag", stag);
		CommUtils.appendParam(sb, "src", src);
		// Logs the class name and the first four fields, with no effect on the returned string.
		printMe();
		return sb.toString();
	}
	
	 private void printMe()
		{
			AppLog.logDebug("printMe " + this.getClass().getName());
			AppLog.logDebug("printMe rtp: " + rtp);
			AppLog.logDebug("printMe kwd: " + kwd);
			AppLog.logDebug("printMe brn: " + brn);
			AppLog.logDebug("printMe rct: " + rct);
		}
}
