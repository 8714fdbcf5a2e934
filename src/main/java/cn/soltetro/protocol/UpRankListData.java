package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the rank list (getRankList): rank id, rank type and order.
 */
public class UpRankListData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rid = "";
	public String rkt = "";
	public String oby = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rid", rid);
		CommUtils.appendParam(sb, "rkt", rkt);
		CommUtils.appendParam(sb, "oby", oby);
		return sb.toString();
	}
}
