/*
 * Builds the SMS request string with the phone as fsp and the message text as cnt; setCnt must run
 * first, or cnt is null.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 用户获取短信验证码的js协议请求参数json组装类
 *
 */
public class UpUserGetSmsData implements Serializable {
	private static final long serialVersionUID = 2L;
	public String phone;
	public String cnt;
	
	public String getUploadString(){
		StringBuffer sb = new StringBuffer();
		
		CommUtils.appendParam(sb,"fsp", phone);
		CommUtils.appendParam(sb,"cnt", cnt);
		
		return sb.toString();
	}
	
	/**
	 * 设置短信验证码内容
	 * @param password
	 */
	public void setCnt(int password) {
        // Puts the code into a fixed message template; because it is an int, a six-digit code with
        // a leading 0 is sent with fewer digits.
        this.cnt = "【和我看】验证码为"
                + password
                + ", 您已通过和我看发送的验证码，1分钟之内有效。";

    }
	
}
