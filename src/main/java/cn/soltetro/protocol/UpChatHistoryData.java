package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the chat history of a room: room id, page number and the last message id.
 */
public class UpChatHistoryData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String crd = "";
	public String pno = "";
	public String cmd = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "crd", crd);
		CommUtils.appendParam(sb, "pno", pno);
		CommUtils.appendParam(sb, "cmd", cmd);
		return sb.toString();
	}
}
