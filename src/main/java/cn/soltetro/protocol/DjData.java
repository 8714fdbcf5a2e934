/*
 * Holds one DJ's profile parsed from JSON and builds the two subtitle lines shown for it. parse
 * fills the base GeneralBaseData fields first. It then reads the DJ fields, the style and label
 * settings, and the nested "program" array. getSubLine1 and getSubLine2 each compute their text
 * once and cache it in a private field.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DjData extends GeneralBaseData {
	private static final long serialVersionUID = 1L;

	// 性别
	public String sex = "";
	// 等级
	public String rank = "";
	// 新浪微博 id
	public String sina_weibo_id = "";
	// 腾讯微博 id 
	public String tencent_weibo_id = "";
	public String comment_count = "";
	public String listened_count = "0";
	public String followers_count = "0";
	public String intro = "";
	public String next_page = "";
	public ArrayList<ProgramData> ProgramList = new ArrayList<ProgramData>();

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			super.parse(json);
			// Overrides the type read by the base parse; 4 is the type code DJListPage dispatches
			// to DjData.
			type = 4;
			sex = JsonUtils.getString(json, "sex");
			rank = JsonUtils.getString(json, "rank");
			intro = JsonUtils.getString(json, "intro").trim();
			comment_count = JsonUtils.getString(json, "comment_count");
			next_page = JsonUtils.getString(json, "next_page");
			// Counts are kept as strings and fall back to "0" when missing or empty, so later
			// formatting always has a value.
			if(TextUtils.isEmpty(comment_count)){
				comment_count = "0";
			}
			// The follower count comes from the "friending" key, not a key of the same name.
			followers_count = JsonUtils.getString(json, "friending");
			if(TextUtils.isEmpty(followers_count)){
				followers_count = "0";
			}
			listened_count = JsonUtils.getString(json, "listened_count");
			if(TextUtils.isEmpty(listened_count)){
				listened_count = "0";
			}
			sina_weibo_id = JsonUtils.getString(json, "sina_weibo_id");
			tencent_weibo_id = JsonUtils.getString(json, "tencent_weibo_id");
			
			setStyleType(JsonUtils.getString(json, "style"));
			setTagText(JsonUtils.getString(json, "label"));
			setTagColor(JsonUtils.getString(json, "label_color"));
			
			try {
				JSONArray array = JsonUtils.getJSONArray(json, "program");
				if(array!=null && array.length()>0){
					for (int i=0;i<array.length();i++){
						ProgramData program = new ProgramData();
						// Each program is added before it is parsed; a JSONException while reading
						// the array is logged and stops the loop, and entries already added stay
						// in ProgramList.
						ProgramList.add(program);
						program.parse((JSONObject) array.get(i));
					}
				}
			} catch (JSONException e) {
				AppLog.logStackTrace(e);
			}
		}
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe "+this.getClass().getName());
		AppLog.logDebug("printMe sex: "+sex);
		AppLog.logDebug("printMe rank: "+rank);
		AppLog.logDebug("printMe sina_weibo_id: "+sina_weibo_id);
		AppLog.logDebug("printMe tencent_weibo_id: "+tencent_weibo_id);
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getTitle() {
		return name;
	}

	private String subLine1;
	@Override
	public String getSubLine1() {
		// Cached after the first call, so a later parse does not change the returned text.
		// Example: with intro empty and introduction "Host", the result is "Host".
		if (subLine1 != null) {
			return subLine1;
		}
		StringBuffer tmp = new StringBuffer();
		tmp.append(intro);
		
		if (tmp.length() == 0) {
			tmp.append(introduction);
		}
		subLine1 = tmp.toString();
		
		return subLine1;
	}
	
	private String subLine2;
	@Override
	public String getSubLine2() {
		if (subLine2 != null) {
			return subLine2;
		}
		StringBuffer tmp = new StringBuffer();
		// listened_count goes through CommUtils.formatCount and gets the suffix "人收听"; like
		// subLine1, this is computed only once.
		tmp.append(CommUtils.formatCount(listened_count)).append("人收听");
		subLine2 = tmp.toString();
		return subLine2;
	}	
}
