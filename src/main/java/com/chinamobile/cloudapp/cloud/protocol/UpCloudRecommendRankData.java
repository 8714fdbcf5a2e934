/*
 * Builds a paged request holding un, the page number pno, a constant pse of 50 and a constant tid
 * of 2.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 云推荐-找找好友
 */
public class UpCloudRecommendRankData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String un = "";				// 用户登录手机号
	public int pno = 0;					// 页数
	
	public String getUploadString() {
		StringBuffer buffer = new StringBuffer();
		CommUtils.appendParam(buffer, "un", un);
		// The int page number is sent as decimal text; with no assignment it goes out as 0.
		CommUtils.appendParam(buffer, "pno", pno + "");
		CommUtils.appendParam(buffer, "pse", "50");
		CommUtils.appendParam(buffer, "tid", "2");
		
		return buffer.toString();
	}
}
