/*
 * Holds the id for a live-detail request and turns it into parameter text containing only rid,
 * appended through CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.video.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpTimeLiveDetailData implements Serializable {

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
		return sBuffer.toString();
	}
}
