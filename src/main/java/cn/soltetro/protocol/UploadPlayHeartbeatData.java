package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UploadPlayHeartbeatData  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for rtp. RTP_Download sends "localfile" and RTP_Music sends "song".
	 */
	public static final String RTP_Radio = "radio";
	public static final String RTP_Record = "record";
	public static final String RTP_Download = "localfile";
	public static final String RTP_Playback = "playback";
	public static final String RTP_Aod = "aod";
	public static final String RTP_Chapter = "chapter";
	public static final String RTP_Video = "video";
	public static final String RTP_News = "news";
	public static final String RTP_Music = "song";	

	/**
	 * Values for stg, one for each report point in a play session.
	 */
	public static final String STG_Connect = "connect";
	public static final String STG_Start = "start";
	public static final String STG_BufferStart = "buffer_start";
	public static final String STG_BufferEnd = "buffer_end";
	public static final String STG_Playing = "playing";
	public static final String STG_Stop = "stop";
	public static final String STG_Close = "close";
	public static final String STG_Abort = "abort";
	
	/**
	 * 媒体类型（播放的资源的类别定义，如果rid有值，不允许为空）
	 * 字串类型
	 * radio:直播频道
	 * record:回放档案
	 * localfile: 本地存储（手机上收听过的资源）
	 * playback: 网站点播
	 * aod:功能
	 * chapter:点播章节
	 */
	public String rtp = "";
	
	/**
	 * 媒体ID  如果rid有值，不允许为空
	 * 字串类型
	 */
	public String rid = "";
	
	/**
	 * 播放状态值，不允许为空
	* 	stg上报点：
	* 	connect:连接上媒体服务器
	* 	start : 开始播放上报 
	* 	playing : 正常播放中上报 
	* 	buffer_start : 缓冲播放上报   
	* 	buffer_end 缓冲播放一开始就上报   
	* 	stop： 停止播放 -上报   
	* 	close ： 上报单次播放session 
	* 	abort ： 上报异常信息 
	 */
	public String stg = "";
	
	/**
	 * 播放时长 不允许为空
	 * 数字类型
	 */
	public String dur = "";
	
	/**
	 * 下载号码  不允许为空
	 * 字串类型
	 */
	public String vdr = "";
	
	 /**
	  * 实际下载的电话号码，当提取到号码的时候需要填写  允许为空
	  *  字串类型 11个字符 
	  */
	public String pro = "";
	
	/**
	 * 网络类型 不允许为空
	 * 字串类型 0 ― WAP，CWAP网络 1 ― NET，CNET+电信预付费（卡类型10） 2 ― WIFI 3 ― 其他网络
	 */
	public String fmt = "";
	
	/**
	 * 播放包的大小  不允许为空
	 * 数字字串类型
	 */
	public String pkf = "";
	
	/**
	 * 上报时间间隔  不允许为空
	 * 数字字串类型
	 */
	public String sch = "";
	
	/**
	 * session 时间  不允许为空
	 * 依次选择时间，15秒，30秒，1分钟，5分钟，10分钟，30分钟，1个小时，2四小时，12小时，24小时
	 */
	public String srt = "";
	
	/**
	 * session 时间  不允许为空
	 * 时间戳格式： yyyyMMddhhmmss
	 */
	public String sdt = "";
	
	/**
	 * 统计方式:真实的、测试的         不允许为空
	 * 字串类型
	 * 'real' 真实的
	 * 'test' 测试的
	 * 'streamingtest' 流量测试的
	 */
	public String pmk = "test";
	
	/**
	 * session ID  不允许为空
	 * 每次播放就是一个Session
	 */
	public String sid = "";
	
	/**
	 * Sent after sid, and before pmk when pmk is sent at all.
	 */
	public String plu = "";
	
    /**
     * Builds the heartbeat parameters in a fixed order. Unlike the other upload classes, it writes
     * no debug output here.
     */
    public String getUploadString()
	{
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rtp", rtp);
		CommUtils.appendParam(sb, "rid",rid);
		CommUtils.appendParam(sb, "stg", stg);
		CommUtils.appendParam(sb, "dur", dur);
		CommUtils.appendParam(sb, "vdr", vdr);
		CommUtils.appendParam(sb, "pro", pro);
		CommUtils.appendParam(sb, "fmt", fmt);
		CommUtils.appendParam(sb, "pkf", pkf);
		CommUtils.appendParam(sb, "sch", sch);
		CommUtils.appendParam(sb, "srt", srt);
		CommUtils.appendParam(sb, "sdt", sdt);
		CommUtils.appendParam(sb, "sid", sid);
		CommUtils.appendParam(sb, "plu", plu);
		// pmk is appended only when AppLog.traceEnabled is true. Otherwise the request carries no
		// pmk, so its "test" default is never sent.
		if(AppLog.traceEnabled)
			CommUtils.appendParam(sb, "pmk", pmk);
		return sb.toString();
	}
	
	 /**
	  * Debug dump of every field except plu.
	  */
	 private void printMe()
		{
			AppLog.logDebug("printMe " + this.getClass().getName());
			AppLog.logDebug("printMe rtp: " + rtp);
			AppLog.logDebug("printMe rid: " + rid);
			AppLog.logDebug("printMe stg: " + stg);
			AppLog.logDebug("printMe dur: " + dur);
			AppLog.logDebug("printMe vdr: " + vdr);
			AppLog.logDebug("printMe pro: " + pro);
			AppLog.logDebug("printMe fmt: " + fmt);
			AppLog.logDebug("printMe pkf: " + pkf);
			AppLog.logDebug("printMe sch: " + sch);
			AppLog.logDebug("printMe srt: " + srt);
			AppLog.logDebug("printMe sdt: " + sdt);
			AppLog.logDebug("printMe pmk: " + pmk);
			AppLog.logDebug("printMe sid: " + sid);
		}
}
