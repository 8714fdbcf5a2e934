package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of addCustomRadio: the custom radio list as JSON.
 */
public class UpAddCustomRadioPageData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String cri = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "cri", cri);
		return sb.toString();
	}
}
