/*
 * Wraps a recommended ad block: parse turns a JSON array into Content items, and clicks and the
 * style type come from the first item.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;
import android.view.View;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecomAdData extends RecomBaseData { // 广告推荐信息

	private static final long serialVersionUID = 1L;
	public ArrayList<Action> tempActions;
	public int dataType = 0;
	public int index = 0;
	public ArrayList<ContentBaseData> contentList = new ArrayList<ContentBaseData>(); // 广告列表

	public RecomAdData() {
		super();
	}

	public void parse(JSONArray uJSONArray) {
		if (uJSONArray != null) {
			try {
				int length = uJSONArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject uJobject = (JSONObject) uJSONArray.get(i);
					// For example, four elements whose last has page_number "2" give three items.
					// An earlier element that has page_number is still kept.
					if (i == length - 1) { // 最后一项带 page_number 时是分页信息，跳过
						String number = JsonUtils.getString(uJobject, "page_number");
						if(!TextUtils.isEmpty(number)) {
							continue;
						}
					}
					Content content = new Content();
					// A JSONException stops the loop but keeps the items already added.
					contentList.add(content);
					content.parse((JSONObject) uJSONArray.get(i));
				}
			} catch (JSONException e) {
				AppLog.logStackTrace(e);
			}
		}
		printMe();
	}

	@Override
	public void OnClick(View view) {
		// With no items, a click does nothing.
		if (contentList.size() > 0) {
			contentList.get(0).OnClick(view);
		}
	}

	@Override
	public int getStyleType() {
		int result;
		if (contentList.size() > 0) {
			result = contentList.get(0).getStyleType();
		} else {
			result = super.getStyleType();
		}
		return result;
	}

	private void printMe() { // 测试使用
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe contentList.size(): " + contentList.size());
	}

	/**
	 * Copies this block's type to every item, so it must be called after parse to reach them.
	 */
	public void initContentTypes() {
		for (ContentBaseData aData : contentList) {
			aData.setRecomBaseType(type);
		}
	}
}
