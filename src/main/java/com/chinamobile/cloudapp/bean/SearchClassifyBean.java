/*
 * Parses one search result group from JSON: source, title, type, and a content array turned into
 * VideoPlayData items. When type is non-empty and more than three items arrive, only the first
 * three are kept.
 */
package com.chinamobile.cloudapp.bean;

import android.text.TextUtils;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchClassifyBean extends GeneralBaseData
{
	public String kwd = "";
	public String src = "";
	public String title = "";
	public String type = "";
	public ArrayList<VideoPlayData> videoPlayDatas = new ArrayList<>();

	@Override
	public void parse(JSONObject jsonData)
	{
		if (jsonData != null)
		{
			super.parse(jsonData);
			src = JsonUtils.getString(jsonData, "src");
			title = JsonUtils.getString(jsonData, "title");
			type = JsonUtils.getString(jsonData, "type");
			JSONArray array = JsonUtils.getJSONArray(jsonData, "content");
			// Items are appended without clearing the list first, so calling parse twice
			// accumulates items from both calls.
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject object = JsonUtils.getJSONObjectAt(array, i);
				VideoPlayData head = new VideoPlayData();
				head.parse(object);
				videoPlayDatas.add(head);
			}
			// E.g. 5 items with a non-empty type become the first 3, while 3 items, or any count
			// with an empty type, stay as parsed.
			if (!TextUtils.isEmpty(type) && videoPlayDatas.size() > 3)
			{
				VideoPlayData head1 = videoPlayDatas.get(0);
				VideoPlayData head2 = videoPlayDatas.get(1);
				VideoPlayData head3 = videoPlayDatas.get(2);
				videoPlayDatas.clear();
				videoPlayDatas.add(head1);
				videoPlayDatas.add(head2);
				videoPlayDatas.add(head3);
			}
		}
	}

	@Override
	public String getKey()
	{
		return null;
	}

}
