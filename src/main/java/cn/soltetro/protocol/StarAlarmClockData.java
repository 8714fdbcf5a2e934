/*
 * Splits a JSON array of alarm entries into at most one "more" entry and a list of star alarm
 * items, keeping the order of the array. getMoreData stays null when no "more" element is present.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 明星闹铃信息
 */
public class StarAlarmClockData implements Serializable {
	private static final long serialVersionUID = 1L;
	private MoreData moreData = null;// 更多
	private ArrayList<StarAlarmData> starData = null;// 明星闹铃数据
	
	public StarAlarmClockData() {
		moreData = null;
		starData = new ArrayList<StarAlarmData>();
	}
	
	public MoreData getMoreData() {
		return moreData;
	}
	
	public List<StarAlarmData> getStarData() {
		return starData;
	}
	
	/**
	 * An element whose type is exactly "more" replaces moreData, so if there are several such
	 * elements only the last is kept. Every other element, including one without a type, becomes a
	 * StarAlarmData that is added to the list before it is parsed. An exception ends the loop and
	 * is only logged, so items parsed before it stay in the list.
	 */
	public void parse(JSONArray jo) {
		if (jo != null) {
			try {
				for (int i = 0; i < jo.length(); i++) {
					StarAlarmData itemData = new StarAlarmData();
					JSONObject item = JsonUtils.getJSONObjectAt(jo, i);
					String type = JsonUtils.getString(item, "type");
					if (!TextUtils.isEmpty(type) && type.equals("more")) {
						moreData = new MoreData();
						moreData.parse(JsonUtils.getJSONObjectAt(jo, i));
					} else {
						starData.add(itemData);
						itemData.parse(JsonUtils.getJSONObjectAt(jo, i));
					}
				}
			} catch (Exception e) {
				AppLog.logStackTrace(e);
			}
			
		}
		
		printMe();
	}
	
	private void printMe() {

	}
}
