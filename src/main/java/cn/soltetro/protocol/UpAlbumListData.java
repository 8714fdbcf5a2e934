package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the album list of one type: type id, tag and order.
 */
public class UpAlbumListData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tid = "";
	public String tag = "";
	public String ord = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "tid", tid);
		CommUtils.appendParam(sb, "tag", tag);
		CommUtils.appendParam(sb, "ord", ord);
		return sb.toString();
	}
}
