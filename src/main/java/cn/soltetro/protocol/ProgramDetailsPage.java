/*
 * Request page for the getProgramDetails action. It sends pid=<id> as the extra parameter and
 * allows a cache file. It turns the returned JSON array into a list of ProgramDetailsPageData and
 * keeps that list in mData through setData. The three message codes are what this page reports for
 * success, failure and unchanged data.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProgramDetailsPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 260;
	public static final int MSG_WHAT_FAIL = 261;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 262;

	/**
	 * Starts as an empty list and is replaced as a whole by setData.
	 */
	public ArrayList<ProgramDetailsPageData> mData = null;

	public ProgramDetailsPage(String partUrl, String extParams,
			Handler handler, BaseFragmentActivity parent, boolean grabAllPage) {
		super(partUrl, extParams, handler, parent, grabAllPage);
		if (mData == null) {
			mData = new ArrayList<ProgramDetailsPageData>();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return true;
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public String getActionName() {
		return "getProgramDetails";
	}

	@Override
	public String getExtParam(Object obj) {
		// The argument must be a String; a null id gives pid=null.
		return "pid=" + (String)obj;
	}

	@Override
	public Object parserJson(byte[] data) {

		// Returns null when no array can be read; an empty array gives an empty list.
		JSONArray ja = getJsonArray(data);
		if (ja == null) {
			return null;
		}

		ArrayList<ProgramDetailsPageData> Page = null;

		Page = new ArrayList<ProgramDetailsPageData>();

		for (int i = 0; i < ja.length(); i++) {
			ProgramDetailsPageData rpr = new ProgramDetailsPageData();
			Page.add(rpr);
			rpr.parse(JsonUtils.getJSONObjectAt(ja, i));
		}
		return Page;
	}

	@Override
	public void setData(Object data) {
		mData = (ArrayList<ProgramDetailsPageData>) data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
