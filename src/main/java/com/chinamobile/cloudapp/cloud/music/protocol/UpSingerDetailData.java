/*
 * Holds the parameters of a singer detail request and renders them as one string in the fixed
 * order sid, tid, pno, pse through CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.music.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpSingerDetailData implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sid = "";
	/**
	 * Unless changed, a request goes out with tid 0, pno 0 and pse 20.
	 */
	public String tid = "0";
	public String pno = "0";
	public String pse = "20"; //pageSize

	public String getUploadString() {
		StringBuffer mBuf = new StringBuffer();
		CommUtils.appendParam(mBuf, "sid", sid);
		CommUtils.appendParam(mBuf, "tid", tid);
		CommUtils.appendParam(mBuf, "pno", pno);
		CommUtils.appendParam(mBuf, "pse", pse);
		return mBuf.toString();
	}
}
