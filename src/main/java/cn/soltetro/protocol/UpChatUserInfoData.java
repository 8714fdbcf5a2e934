package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the chat user info: third party platform and user id.
 */
public class UpChatUserInfoData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tpf = "";
	public String uid = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "tpf", tpf);
		CommUtils.appendParam(sb, "uid", uid);
		return sb.toString();
	}
}
