package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * Uploads the order of the collection list: a JSON array of {rtp, rid, smk}.
 */
public class UpSaveListSortPage extends SimpleProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 650;
	public static final int MSG_WHAT_FAIL = 650 + 1;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 650 + 2;

	public UpSaveListSortPage(String url, Handler handler) {
		super(url, null, handler, null, false, "upSaveListSort", MSG_WHAT_OK);
	}

	@Override
	public String getExtParam(Object param) {
		StringBuffer sb = new StringBuffer();
		if (param != null) {
			CommUtils.appendParam(sb, "lst", param.toString());
		}
		return sb.toString();
	}
}
