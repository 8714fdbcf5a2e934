package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Upload of the play heart beat log (JSON text).
 */
public class UpPlayHeartBeatLogPageData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String plg = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "plg", plg);
		return sb.toString();
	}
}
