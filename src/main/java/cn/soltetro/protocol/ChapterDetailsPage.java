/*
 * Describes the getChapterDetails request to the base page class. The extra parameter is cpd=<id>
 * built from a String argument, file caching is enabled, and results are reported with codes 370,
 * 371 and 372. parserJson turns the response's JSON array into ChapterDetailsPageData items, and
 * setData stores that list in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChapterDetailsPage extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 370;
	public static final int MSG_WHAT_FAIL = 371;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 372;
	public ArrayList<ChapterDetailsPageData> mData;

	public ChapterDetailsPage(String url, String params, Handler handler,
			BaseFragmentActivity activity, boolean initiative) {
		super(url, params, handler, activity, initiative);
		// mData has no initializer, so a list stored during the base constructor, if any,
		// survives. This check only creates an empty list when nothing was stored.
		if (mData == null) {
			mData = new ArrayList<ChapterDetailsPageData>();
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
		return "getChapterDetails";
	}

	@Override
	public String getExtParam(Object data) {
		// The argument must be a String; for example "42" yields cpd=42. Any other type throws
		// ClassCastException.
		return "cpd" + "=" + ((String)data);
	}

	@Override
	public Object parserJson(byte[] datas) {
		JSONArray array = getJsonArray(datas);
		// A null array gives a null result; an empty array gives an empty list.
		if (array == null) {
			return null;
		} else {
			ArrayList<ChapterDetailsPageData> mList = new ArrayList<ChapterDetailsPageData>();
			for (int i = 0; i < array.length(); i++) {
				ChapterDetailsPageData bean = new ChapterDetailsPageData();
				// Each bean is added before it is parsed. A null element still leaves a default
				// item, since ChapterDetailsPageData.parse skips null.
				mList.add(bean);
				bean.parse(JsonUtils.getJSONObjectAt(array, i));
			}
			return mList;
		}
	}

	@Override
	public void setData(Object data) {
		// This is an unchecked cast, so data must be the list that parserJson returns.
		mData = (ArrayList<ChapterDetailsPageData>) data;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
