package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the play page images of a resource: type, id and play url.
 */
public class UpPageListData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rtp = "";
	public String rid = "";
	public String plu = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rtp", rtp);
		CommUtils.appendParam(sb, "rid", rid);
		CommUtils.appendParam(sb, "plu", plu);
		return sb.toString();
	}
}
