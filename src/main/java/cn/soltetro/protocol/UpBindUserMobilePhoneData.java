package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the phone binding: user name, phone number and bind type.
 */
public class UpBindUserMobilePhoneData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String un = "";
	public String ump = "";
	public String tid = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "un", un);
		CommUtils.appendParam(sb, "ump", ump);
		CommUtils.appendParam(sb, "tid", tid);
		return sb.toString();
	}
}
