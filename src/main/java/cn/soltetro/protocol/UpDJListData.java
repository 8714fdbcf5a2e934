package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the DJ list of a tag, page by page.
 */
public class UpDJListData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tag = "";
	public String pno = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "tag", tag);
		CommUtils.appendParam(sb, "pno", pno);
		return sb.toString();
	}
}
