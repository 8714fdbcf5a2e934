/*
 * Holds the id for a video-detail request and builds parameter text by appending rid and then a
 * fixed tid of 1 through CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.video.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpVideoDetailData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rid = "";// id号
	
	/**
	 * 获取上传内容
	 * @return Sring
	 */
	public String getUploadString()
	{
		StringBuffer sBuffer = new StringBuffer();
		CommUtils.appendParam(sBuffer, "rid", rid);
		CommUtils.appendParam(sBuffer, "tid", "1");
		return sBuffer.toString();
	}
}
