/*
 * Holds type, scene, keyword and paging values for a video-list request and builds parameter text
 * from them, adding a fixed tid of 0.
 */
package com.chinamobile.cloudapp.cloud.video.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpVideoListData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String pty = "";// 类型
	public String sce = "";// 场景
	public String kwd = "";// 搜索
	public int pno = 1; // 第几页
	public int pse = 20;// 每页几个

	/**
	 * 获取上传内容
	 * @return Sring
	 */
	public String getUploadString()
	{
		StringBuffer sBuffer = new StringBuffer();
		CommUtils.appendParam(sBuffer, "pty", pty);
		CommUtils.appendParam(sBuffer, "sce", sce);
		CommUtils.appendParam(sBuffer, "tid", "0");
		// Page number and page size are appended as decimal text; with the defaults they are 1 and
		// 20.
		CommUtils.appendParam(sBuffer, "pno", pno + "");
		CommUtils.appendParam(sBuffer, "pse", pse + "");
		CommUtils.appendParam(sBuffer, "kwd", kwd);
		return sBuffer.toString();
	}
}
