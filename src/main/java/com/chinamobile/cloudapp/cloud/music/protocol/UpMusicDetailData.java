/*
 * Holds the music id and page number of a details request and renders them as a parameter string,
 * msd then pno, through CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.music.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpMusicDetailData implements Serializable{
	private static final long serialVersionUID = 1L;
	public String msd = ""; //歌曲id
	public String pno = "";

	public String getUploadString() {
		StringBuffer mBuf = new StringBuffer();
		CommUtils.appendParam(mBuf, "msd", msd);
		CommUtils.appendParam(mBuf, "pno", pno);
		return mBuf.toString();
	}
}
