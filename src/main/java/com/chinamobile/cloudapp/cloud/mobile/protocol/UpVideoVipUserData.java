/*
 * Builds the query string for a VIP-status request by appending fsp, a fixed tid and sid, in that
 * order, through CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.mobile.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * @title UpVideoVipUserData
 * @description 视频用户信息，上传数据模型
 */
public class UpVideoVipUserData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String fsp = "";
	public String sid = "";

	/**
	 * @title getUploadString
	 * @description 上传字段串
	 */
	public String getUploadString() {
		StringBuffer buffer = new StringBuffer();
		CommUtils.appendParam(buffer, "fsp", fsp);
		// tid is not a field, so every request sends "0".
		CommUtils.appendParam(buffer, "tid", "0");
		CommUtils.appendParam(buffer, "sid", sid);
		return buffer.toString();
	}

}
