/*
 * Holds one comment parsed from JSON: id, poster names, photo, text, time, sex, reply count, floor
 * number and the "type" value kept as moryType. Equality compares ids only, and every parse ends
 * by logging the fields.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 评论
 */
public class CommentData extends GeneralBaseData {
	public CommentData() {
	}

	private static final long serialVersionUID = 1L;
	public String id = "";
	public String register_name = "";
	public String nickname = "";
	public String photo = "";
	public String content = "";
	public String create_time = "";
	public String moryType = "";
	public String sex = "";
	public String comment_count = "";
	public int floor = 0;

	@Override
	public void parse(JSONObject jo) {
		if (jo != null) {
			super.parse(jo);
			id = JsonUtils.getString(jo, "id");
			comment_count = JsonUtils.getString(jo, "comment_count");

			register_name = JsonUtils.getString(jo, "register_name");
			nickname = JsonUtils.getString(jo, "nickname");
			photo = JsonUtils.getString(jo, "photo");
			content = JsonUtils.getString(jo, "content");

			sex = JsonUtils.getString(jo, "sex");
			create_time = JsonUtils.getString(jo, "create_time");
			// Floor is the only numeric field; the others are kept as strings.
			floor = JsonUtils.getInt(jo, "floor");
			moryType = JsonUtils.getString(jo, "type");
			// Empty nickname falls back to register_name, e.g. nickname "" with register_name
			// "user01" shows "user01".
			if (TextUtils.isEmpty(nickname)) {
				nickname = register_name;
			}
		}
		// Runs even for a null object, logging the defaults.
		printMe();
	}

	@Override
	public boolean equals(Object o) {
		// Two comments with the same id are equal even if their text differs; non-CommentData
		// objects, including null, are never equal.
		boolean e = false;
		if (o instanceof CommentData) {
			if (((CommentData) o).id.equals(id)) {
				e = true;
			}
		}
		return e;
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe id: " + id);
		AppLog.logDebug("printMe register_name: " + register_name);
		AppLog.logDebug("printMe nickname: " + nickname);
		AppLog.logDebug("printMe photo: " + photo);
		AppLog.logDebug("printMe content: " + content);

		AppLog.logDebug("printMe create_time: " + create_time);
		AppLog.logDebug("printMe floor: " + floor);
		AppLog.logDebug("printMe moryType: " + moryType);
	}

	@Override
	public String getKey() {
		return null;
	}
}
