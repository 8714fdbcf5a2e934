/*
 * Holds the common fields of a list item (id, name, play url, intro texts, share url, type string
 * and update time) and fills them from a JSON object in parse, which then logs the values.
 * getUpTime and isAvailable read that parsed state afterwards.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseData implements Serializable {
	public static final String Line2Space="    ";
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 3L;

	public String id = "";// 电台id号
	public String name = "";// 电台名称
	public String url = "";// 电台播放地址
	public String intro = "";// 电台简介
	public String introduction = "";
	public String share_play_url="";//分享时用的url
	public String typeStr="";
	public String steroPlayUrl;//左右手声道播放地址

	private long uptime = 0;// 更新时间

	public void parse(JSONObject jsonData) {
		if (jsonData != null) {
			id = JsonUtils.getString(jsonData, "id");
			name = JsonUtils.getString(jsonData, "title");
			// Prefers the title key and falls back to name only when title is empty.
			if(TextUtils.isEmpty(name)){
				name = JsonUtils.getString(jsonData, "name");
			}
			url = JsonUtils.getString(jsonData, "url");
			intro = JsonUtils.getString(jsonData, "intro");
			introduction = JsonUtils.getString(jsonData, "introduction");
			share_play_url = JsonUtils.getString(jsonData, "share_play_url");
			typeStr= JsonUtils.getString(jsonData, "type");
			uptime = CommUtils.parseLong(JsonUtils.getString(jsonData, "uptime"));
			//intro和introduction去掉首尾空格，为空时互相补全
			intro = intro.trim();
			introduction = introduction.trim();
			// After trimming, an empty intro takes introduction's value and vice versa, so when
			// either one has text both end up with it.
			if (TextUtils.isEmpty(intro)) {
				intro = introduction;
			}
			if (TextUtils.isEmpty(introduction)) {
				introduction = intro;
			}

		}
		// Runs even when jsonData is null, logging the unchanged defaults.
		printMe();
	}
	
	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe id: " + id);
		AppLog.logDebug("printMe name: " + name);
		AppLog.logDebug("printMe url: " + url);
		AppLog.logDebug("printMe intro: " + intro);
		AppLog.logDebug("printMe introduction: " + introduction);
	}

	public String getUpTime(){
		// Zero means no uptime was parsed, so a fixed string is returned instead of a formatted
		// time.
		if (uptime == 0){
			return "\u521a\u521a";
		}
		else{
			return CommUtils.formatTime(uptime);
		}
	}

	public boolean isAvailable() {
		if (TextUtils.isEmpty(url)) {
			return false;
		} else {
			return true;
		}
	}

}
