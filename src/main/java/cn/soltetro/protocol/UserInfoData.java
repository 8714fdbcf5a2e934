/*
 * Models a user profile filled from a JSON object. parse copies the reply keys into public fields
 * and a nested object. The name and password are kept privately in decoded form: parse and the
 * setters decode them with CryptoFileUtils, and the getters encode them again on the way out. Any
 * decode or encode failure is caught and printed, which leaves the raw or previous value in place.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.cloud.utils.CryptoFileUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoData implements Serializable {
	private static final long serialVersionUID = 1L;

	public UserInfoData() {
	}

	/**
	 * With a null object every field keeps its current value, but printMe still runs.
	 */
	public void parse(JSONObject json) {
		if (json != null) {
			register_name = JsonUtils.getString(json, "register_name");
			resister_password = JsonUtils.getString(json, "resister_password");
			// Both decodes share one try block, so if the name fails to decode, the password also
			// stays in its raw JSON form.
			try {
				register_name = CryptoFileUtils.decodeToString(register_name.getBytes());
				resister_password = CryptoFileUtils.decodeToString(resister_password.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
			nickname = JsonUtils.getString(json, "nickname");
			chatroom_username = JsonUtils.getString(json, "chatroom_username");
			chatroom_password = JsonUtils.getString(json, "chatroom_password");
			email = JsonUtils.getString(json, "email");
			photo = JsonUtils.getString(json, "photo");
			sex = JsonUtils.getString(json, "");
			mobilephone = JsonUtils.getString(json, "mobilephone");
			sina_weibo_token = JsonUtils.getString(json, "sina_weibo_token");
			tencent_weibo_token = JsonUtils.getString(json, "tencent_weibo_token");
			industry = JsonUtils.getString(json, "industry");
			occupation = JsonUtils.getString(json, "occupation");
			birthday = JsonUtils.getString(json, "birthday");
			interest = JsonUtils.getString(json, "interest");
			// Only the two point totals are read as ints. Every other scalar here stays a string,
			// including the counts.
			available_points = JsonUtils.getInt(json, "available_points");
			total_points = JsonUtils.getInt(json, "total_points");
			rank = JsonUtils.getString(json, "rank");
			sina_weibo_id = JsonUtils.getString(json, "sina_weibo_id");
			integrity = JsonUtils.getString(json, "integrity");
			qq_id = JsonUtils.getString(json, "");
			qq_token = JsonUtils.getString(json, "qq_token");
			first_login = JsonUtils.getString(json, "first_login");
			first_weibo_text = JsonUtils.getString(json, "first_weibo_text");
			first_weibo_pic = JsonUtils.getString(json, "first_weibo_pic");
			// This field is filled from the user_signature key, not from a key matching its name.
			signature = JsonUtils.getString(json, "user_signature");
			friends_count = JsonUtils.getString(json, "friends_count");
			followers_count = JsonUtils.getString(json, "followers_count");
			voice_count = JsonUtils.getString(json, "voice_count");
			wechat_id = JsonUtils.getString(json, "wechat_id");
			wechat_token= JsonUtils.getString(json, "wechat_token");
			// Only the first element of friend_ids is kept, as a string. A null or empty array
			// leaves the previous value.
			JSONArray jsonArray = JsonUtils.getJSONArray(json, "friend_ids");
			if (jsonArray != null && jsonArray.length() > 0) {
				try {
					friend_ids = jsonArray.getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			JsonUtils.getString(json, "first_qqzone");
			// The same nested object is reused on every parse instead of being replaced.
			qqData.parse(JsonUtils.getJSONObject(json, "first_qqzone"));
		}
		printMe();
	}

	/**
	 * Returns the name re-encoded with CryptoFileUtils.encodeString. If encoding throws, the
	 * stored decoded name is returned instead.
	 */
	public String getRegister_name() {
		String str;
		try {
			str = new String(CryptoFileUtils.encodeString(register_name));
		} catch (Exception e) {
			e.printStackTrace();
			str = register_name;
		}
		return str;
	}

	/**
	 * Expects the argument in encoded form and stores it decoded. A null argument or a failed
	 * decode throws inside the try and leaves the old name.
	 */
	public void setRegister_name(String str) {
		try {
			register_name = CryptoFileUtils.decodeToString(str.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same encode-or-fallback rule as getRegister_name, applied to the password.
	 */
	public String getRegister_pwd() {
		String str;
		try {
			str = new String(CryptoFileUtils.encodeString(resister_password));
		} catch (Exception e) {
			e.printStackTrace();
			str = resister_password;
		}
		return str;
	}

	/**
	 * Decodes the encoded argument into the password field. On any exception the previous password
	 * stays.
	 */
	public void setRegister_pwd(String str) {
		try {
			resister_password = CryptoFileUtils.decodeToString(str.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 用户名
	private String register_name = "";
	// 密码
	private String resister_password = "";
	public String nickname = ""; // 用户昵称
	public String email = "";// 当前用户的邮箱地址
	public String photo = ""; // 当前用户图像
	public String sex = ""; // 用户性别
	public String mobilephone = ""; // 当前用户手机号
	public String sina_weibo_token = "";
	public String tencent_weibo_token = "";
	public String industry = ""; // 用户所在行业
	public String occupation = "";// 用户所在职业
	public String birthday = "";// 用户生日
	public String interest = ""; // 用户感兴趣的内容标签组。
	public int available_points = 0; // 可用积分总数
	public int total_points = 0; // 总积分
	public String rank = ""; // 用户等级
	public String sina_weibo_id = "";
	public String integrity = ""; // 用户资料完整度
	public String friend_ids = "";
	public String first_weibo_text = "";
	public String first_weibo_pic = "";
	public String qq_id = "";
	public String qq_token = "";
	public String first_login = "";
	/**
	 * Created eagerly so that parse can call into it without a null check.
	 */
	public FirstQQData qqData = new FirstQQData ();
	public String chatroom_username = "";
	public String chatroom_password = "";
	public String signature = ""; //签名
	public String friends_count = ""; //好友个数
	public String followers_count = ""; //关注者个数
	public String voice_count = ""; //声音个数
	public String wechat_id = "";
	public String wechat_token = "";

	/**
	 * Writes selected fields to the debug log after each parse call.
	 */
	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
		AppLog.logDebug("printMe register_name: " + register_name);
		AppLog.logDebug("printMe nickname: " + nickname);
		AppLog.logDebug("printMe email: " + email);
		AppLog.logDebug("printMe photo: " + photo);
		AppLog.logDebug("" + sex);
		AppLog.logDebug("printMe mobilephone: " + mobilephone);
		AppLog.logDebug("printMe industry: " + industry);
		AppLog.logDebug("printMe occupation: " + occupation);
		AppLog.logDebug("printMe birthday: " + birthday);
		AppLog.logDebug("printMe interest: " + interest);
		AppLog.logDebug("printMe available_points: " + available_points);
		AppLog.logDebug("printMe total_points: " + total_points);
		AppLog.logDebug("printMe rank: " + rank);
		AppLog.logDebug("printMe sina_weibo_id: " + sina_weibo_id);
		AppLog.logDebug("printMe integrity: " + integrity);
		AppLog.logDebug("" + qq_id);
		AppLog.logDebug("printMe first_login: " + first_login);
	}
	
	/**
	 * Encodes the stored name first, so the prefix checks run on the encoded form. An empty name,
	 * or any exception, skips the checks and keeps the empty default.
	 */
	public String getUserIdentity() {
		String str = "";
		try {
			if (!TextUtils.isEmpty(register_name)) {
				String name = new String(CryptoFileUtils.encodeString(register_name));
				if (name.startsWith("[wechat]")) {
					str = "";
				} else if (name.startsWith("")) {
					str = "";
				} else if (name.startsWith("[sina_weibo]")){
					str = "";
				}
			}
		} catch (Exception e) {
		}
		return str;
	}
}
