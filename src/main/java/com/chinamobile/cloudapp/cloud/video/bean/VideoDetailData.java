/*
 * Parses a video's detail strings from JSON, filling the inherited id and name directly instead of
 * through super.parse. The other fields start as "" and are replaced only when a non-null object
 * is parsed; each call then logs the class name.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class VideoDetailData extends GeneralBaseData {
	public String des = "";
	public String dir = "";
	public String act = "";
	public String pic = "";
	public String res = "";
	public String pt = "";
	public String pp = "";
	public String aid = "";
	public String ses = "";

	private static final long serialVersionUID = 3L;

	public VideoDetailData() {

	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			// id and name are written here by hand because super.parse is never called, so no
			// other inherited field is filled.
			id = JsonUtils.getString(json, "id");
			des = JsonUtils.getString(json, "des");
			dir = JsonUtils.getString(json, "dir");
			act = JsonUtils.getString(json, "act");
			name = JsonUtils.getString(json, "name");
			pic = JsonUtils.getString(json, "pic");
			res = JsonUtils.getString(json, "res");
			pt = JsonUtils.getString(json, "pt");
			pp = JsonUtils.getString(json, "pp");
			aid = JsonUtils.getString(json, "aid");
			ses = JsonUtils.getString(json, "ses");
		}
		// Runs for a null json too, leaving every field at its "" default.
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
	}
}
