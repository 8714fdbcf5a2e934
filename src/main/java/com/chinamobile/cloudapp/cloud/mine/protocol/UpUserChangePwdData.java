/*
 * Builds the password-change string from un, a fixed opw value and npw; phone and npw are static,
 * so every instance sends whatever was last assigned to them anywhere in the process.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 用户修改密码的js协议请求参数json组装类
 *
 */
public class UpUserChangePwdData implements Serializable {
	private static final long serialVersionUID = 2L;
	public static String npw;
	public static String phone;
	
	public String getUploadString(){
		StringBuffer sb = new StringBuffer();
		
		CommUtils.appendParam(sb,"un", phone);
		CommUtils.appendParam(sb,"opw", "%%%%%%");
		CommUtils.appendParam(sb,"npw", npw);
		
		return sb.toString();
	}
	
}
