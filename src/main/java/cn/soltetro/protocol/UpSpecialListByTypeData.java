/*
 * Builds the request parameters for a list query with a single rtp value.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpSpecialListByTypeData  implements Serializable{

	private static final long serialVersionUID = 1L;
	public String rtp = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rtp", rtp);
		return sb.toString();
	}
}
