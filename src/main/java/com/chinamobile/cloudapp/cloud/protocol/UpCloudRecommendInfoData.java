/*
 * Builds the parameters for viewing a recommendation: the caller's un first, then a constant tid
 * of 0, in that order on every call.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 云推荐-查看推荐
 */
public class UpCloudRecommendInfoData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String un = "";				// 用户登录手机号
	
	public String getUploadString() {
		StringBuffer buffer = new StringBuffer();
		CommUtils.appendParam(buffer, "un", un);
		CommUtils.appendParam(buffer, "tid", "0");
		
		return buffer.toString();
	}
}
