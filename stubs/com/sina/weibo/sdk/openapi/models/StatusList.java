// Stand-in for the Sina Weibo SDK's StatusList model: a page of Weibo posts parsed from OpenAPI JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class StatusList {

	public ArrayList<Status> statusList = new ArrayList<Status>();
	public int total_number;

	/** null when the string is no JSON object. */
	public static StatusList parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			StatusList list = new StatusList();
			list.total_number = json.optInt("total_number");
			JSONArray statuses = json.optJSONArray("statuses");
			if (statuses != null) {
				for (int i = 0; i < statuses.length(); i++) {
					JSONObject item = statuses.optJSONObject(i);
					if (item != null) {
						list.statusList.add(Status.parse(item));
					}
				}
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
