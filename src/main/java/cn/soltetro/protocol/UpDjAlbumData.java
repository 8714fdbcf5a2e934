package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the albums of a DJ.
 */
public class UpDjAlbumData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String djd = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "djd", djd);
		return sb.toString();
	}
}
