package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the audio ads of one resource: resource type and id.
 */
public class UpAudioAdData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rtp = "";
	public String rid = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rtp", rtp);
		CommUtils.appendParam(sb, "rid", rid);
		return sb.toString();
	}
}
