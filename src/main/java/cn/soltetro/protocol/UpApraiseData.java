package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of a praise: object id, object type (chapter, news...), value (1 praise, 0 cancel) and user.
 */
public class UpApraiseData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ari = "";
	public String aro = "";
	public String arv = "";
	public String uid = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "ari", ari);
		CommUtils.appendParam(sb, "aro", aro);
		CommUtils.appendParam(sb, "arv", arv);
		CommUtils.appendParam(sb, "uid", uid);
		return sb.toString();
	}
}
