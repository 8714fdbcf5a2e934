/*
 * Carries the rid of a song ranking and renders it as the only parameter of the request string
 * through CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.music.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpSongRankData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String rid = ""; // 歌曲排行标识。

	public String getUploadString() {
		StringBuffer mBuf = new StringBuffer();
		CommUtils.appendParam(mBuf, "rid", rid);
		return mBuf.toString();
	}
}
