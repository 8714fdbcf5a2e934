/*
 * Holds the type for a tag request and builds parameter text by appending pty and then a fixed tid
 * of 3 through CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.video.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpVideoTagData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String pty = "";// 类型
	
	/**
	 * 获取上传内容
	 * @return Sring
	 */
	public String getUploadString()
	{
		StringBuffer sBuffer = new StringBuffer();
		CommUtils.appendParam(sBuffer, "pty", pty);
		CommUtils.appendParam(sBuffer, "tid", "3");
		return sBuffer.toString();

	}
}
