package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the tags of a resource: resource type and id.
 */
public class UpGetTagsData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rtp = "";
	public String tid = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rtp", rtp);
		CommUtils.appendParam(sb, "tid", tid);
		return sb.toString();
	}
}
