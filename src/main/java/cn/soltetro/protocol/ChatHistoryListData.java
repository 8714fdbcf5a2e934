/*
 * Holds one page of chat history. parse reads the key, the next value and each entry of the logs
 * array, appending a ChatHistoryPageData for each to mData. It does no null check of its own, so
 * it relies on jo and its logs array being present.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatHistoryListData extends GeneralBaseData {
	private static final long serialVersionUID = 1L;
	public ArrayList<ChatHistoryPageData> mData = new ArrayList<ChatHistoryPageData>();
	public String key;
	public String next;
	@Override
	public void parse(JSONObject jo) {
		key = JsonUtils.getString(jo, "key");
		next = JsonUtils.getString(jo, "next");
		JSONArray array = JsonUtils.getJSONArray(jo, "logs");
		for (int i = 0; i < array.length(); i++) {
			ChatHistoryPageData bean = new ChatHistoryPageData();
			// Entries are appended, so repeated parse calls keep adding to mData.
			mData.add(bean);
			bean.parse(JsonUtils.getJSONObjectAt(array, i));
		}
	}

	@Override
	public String getKey() {
		return null;
	}

}
