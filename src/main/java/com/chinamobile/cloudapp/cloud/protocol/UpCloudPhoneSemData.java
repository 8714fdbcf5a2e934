/*
 * Builds the parameter string for a cloud-phone query from fsp alone, which is sent as the empty
 * string if the caller never sets it.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 云手机查询协议
 */
public class UpCloudPhoneSemData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String fsp = "";
	
	public String getUploadString() {
		StringBuffer buffer = new StringBuffer();
		CommUtils.appendParam(buffer, "fsp", fsp);
		return buffer.toString();
	}
}
