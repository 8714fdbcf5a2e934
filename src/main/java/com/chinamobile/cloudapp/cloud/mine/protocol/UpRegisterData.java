/*
 * Builds the registration parameter string from phone, pwd and tid; the phone goes out twice, as
 * pn and as un, and unk is appended with a null value that CommUtils.appendParam handles.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpRegisterData implements Serializable {
	private static final long serialVersionUID = 2L;
	public String phone;
	public String pwd;
	public String tid = "1";
	
	public String getUploadString(){
		StringBuffer sb = new StringBuffer();
		
		CommUtils.appendParam(sb,"pn", phone);
		CommUtils.appendParam(sb,"un", phone); 
		CommUtils.appendParam(sb,"pwd", pwd);
		CommUtils.appendParam(sb,"tid", tid);
		CommUtils.appendParam(sb,"unk", null);
		
		return sb.toString();
	}
	
}
