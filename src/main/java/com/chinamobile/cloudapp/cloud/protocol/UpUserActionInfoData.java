/*
 * Builds the behaviour-report parameters sent by UserActionInfoProtocol: rid, which is one of the
 * RID_ constants, and rtp, both appended as given and empty by default.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 行为收集
 */
public class UpUserActionInfoData implements Serializable {

	public static final String RID_OPEN = "1";	//开通
	public static final String RID_SHARE = "2";	//分享
	public static final String RID_CLOSE = "3";	//关闭
	
	private static final long serialVersionUID = 1L;
	/**
	 * Expected to hold RID_OPEN, RID_SHARE or RID_CLOSE; any other string is passed through
	 * without any check.
	 */
	public String rid = "";			// RID_OPEN / RID_SHARE / RID_CLOSE
	public String rtp = "";			// 点击类型
	
	public String getUploadString() {
		StringBuffer buffer = new StringBuffer();
		CommUtils.appendParam(buffer, "rid", rid);			// rid
		CommUtils.appendParam(buffer, "rtp", rtp);			// rtp
		
		return buffer.toString();
	}
}
