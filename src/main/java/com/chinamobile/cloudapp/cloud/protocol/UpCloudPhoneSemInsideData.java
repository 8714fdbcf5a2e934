/*
 * Builds the cloud-phone query parameters with fsp followed by a constant tid of 1; fsp is sent
 * empty when the caller leaves it unset.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 云手机查询协议
 */
public class UpCloudPhoneSemInsideData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String fsp = "";
	
	public String getUploadString() {
		StringBuffer buffer = new StringBuffer();
		CommUtils.appendParam(buffer, "fsp", fsp);
		CommUtils.appendParam(buffer, "tid", "1");
		
		return buffer.toString();
	}
}
