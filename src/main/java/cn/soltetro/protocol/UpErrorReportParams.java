package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * A play error report: resource type, id and name, play type and the error text.
 */
public class UpErrorReportParams implements Serializable {
	private static final long serialVersionUID = 1L;

	public String rtp = "";
	public String rid = "";
	public String ren = "";
	public String plt = "";
	public String ect = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rtp", rtp);
		CommUtils.appendParam(sb, "rid", rid);
		CommUtils.appendParam(sb, "ren", ren);
		CommUtils.appendParam(sb, "plt", plt);
		CommUtils.appendParam(sb, "ect", ect);
		return sb.toString();
	}
}
