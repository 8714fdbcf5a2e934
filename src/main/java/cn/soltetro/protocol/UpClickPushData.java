package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Report of a click on a push message: push id, resource type and id.
 */
public class UpClickPushData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String hid = "";
	public String rtp = "";
	public String rid = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "hid", hid);
		CommUtils.appendParam(sb, "rtp", rtp);
		CommUtils.appendParam(sb, "rid", rid);
		return sb.toString();
	}
}
