package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of a recommend page (triple, slide, flow, album, ad): resource type and id, page number
 * and page size, and isUpAll when all the pages up to pno are asked for at once. name and
 * resource_type tell the page shown; they are not sent.
 */
public class UpRecommendTripleData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String rtp = "";
	public String rid = "";
	public int pno = 1;
	public int pse = 20;
	public String name = "";
	public String resource_type = "";
	public boolean isUpAll = false;

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rtp", rtp);
		CommUtils.appendParam(sb, "rid", rid);
		CommUtils.appendParam(sb, "pno", pno + "");
		CommUtils.appendParam(sb, "pse", pse + "");
		if (isUpAll) {
			CommUtils.appendParam(sb, "isUpAll", "true");
		}
		return sb.toString();
	}
}
