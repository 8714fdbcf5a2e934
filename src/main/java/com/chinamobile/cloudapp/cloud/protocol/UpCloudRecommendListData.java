/*
 * Builds a paged recommendation-list request: un, the page number pno, a constant pse of 15 and a
 * constant tid of 1, in that order.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 云推荐-推荐列表
 */
public class UpCloudRecommendListData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String un = "";				// 用户登录手机号
	public int pno = 0;					// 页数
	
	public String getUploadString() {
		StringBuffer buffer = new StringBuffer();
		CommUtils.appendParam(buffer, "un", un);
		// String concatenation turns the int into text, so the default pno of 0 is sent as pno=0.
		CommUtils.appendParam(buffer, "pno", pno + "");
		CommUtils.appendParam(buffer, "pse", "15");
		CommUtils.appendParam(buffer, "tid", "1");
		
		return buffer.toString();
	}
}
