package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * A chat room message to send: room, sender, text, time, message id and the shared radio, if any.
 */
public class UpChatGroupMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public String crd = "";
	public String cui = "";
	public String cun = "";
	public String cup = "";
	public String cus = "";
	public String cmi = "";
	public String cmt = "";
	public String cmd = "";
	public String chi = "";
	public String chu = "";
	public String rdn = "";
	public String rlu = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "crd", crd);
		CommUtils.appendParam(sb, "cui", cui);
		CommUtils.appendParam(sb, "cun", cun);
		CommUtils.appendParam(sb, "cup", cup);
		CommUtils.appendParam(sb, "cus", cus);
		CommUtils.appendParam(sb, "cmi", cmi);
		CommUtils.appendParam(sb, "cmt", cmt);
		CommUtils.appendParam(sb, "cmd", cmd);
		CommUtils.appendParam(sb, "chi", chi);
		CommUtils.appendParam(sb, "chu", chu);
		CommUtils.appendParam(sb, "rdn", rdn);
		CommUtils.appendParam(sb, "rlu", rlu);
		return sb.toString();
	}
}
