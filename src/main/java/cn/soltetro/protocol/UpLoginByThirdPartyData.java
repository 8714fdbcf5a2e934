package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Login by a third party account: platform, open id and access token.
 */
public class UpLoginByThirdPartyData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tpf = "";
	public String uid = "";
	public String ats = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "tpf", tpf);
		CommUtils.appendParam(sb, "uid", uid);
		CommUtils.appendParam(sb, "ats", ats);
		return sb.toString();
	}
}
