/*
 * Builds flat string maps for playback events and hands each to LoginManager.requestSubmit under a
 * short event name (VS, VP, VR, VE, ERROR_PLAY, ERROR_URL). Every report carries the static tid,
 * type "1" and a fixed version string. The two error reports also merge device parameters through
 * SessionStats.getCommonParams. Because tid is one static field, each report uses whatever id was
 * last passed to setTid.
 */
package com.lanvezo.app.stats;

import android.content.Context;

import com.lanvezo.app.login.LoginManager;

import java.util.HashMap;
import java.util.List;

/**
 * 统计
 * 
 */
public final class PlayStats {

	/**
	 * Starts empty, so reports sent before setTid carry an empty tid.
	 */
	private static String tid = "";

	/**
	 * 开始播放
	 */
	public static void reportVideoStart() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("type", "1");
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VS", params);
	}

	/**
	 * 暂停播放
	 */
	public static void reportVideoPause() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("type", "1");
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VP", params);
	}

	/**
	 * 恢复播放
	 */
	public static void reportVideoResume() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("type", "1");
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VR", params);
	}

	/**
	 * 播放结束
	 * @param spend 耗时
	 */
	public static void reportVideoEnd(long spend, int bufferingHappened) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("spend", String.valueOf(spend));
		params.put("buffering_happened", String.valueOf(bufferingHappened));
		params.put("tid", tid);
		params.put("type", "1");
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VE", params);
	}

	/**
	 * 播放错误
	 */
	public static void reportPlayError(Context ctx, String url, boolean urlEmpty, long spend,
									   int bufferingHappened, int arg0, int arg1, List<String> cdns, List<String> statuses) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("playurl", url);
		params.put("arg0", String.valueOf(arg0));
		params.put("arg1", String.valueOf(arg1));
		params.put("tid", tid);
		// Merged after playurl, arg0, arg1 and tid, so a device key with one of those names
		// replaces them, while code, spend, type and version are put later and win over device
		// keys.
		params.putAll(SessionStats.getCommonParams(ctx));
		int code;
		String code_desc;
		// The code is chosen in priority order: an empty playlist gives 10003; otherwise a "200"
		// among statuses gives 10001 when spend is 0 or 10002 when it is not; anything else gives
		// 10000. For example, urlEmpty=false, statuses=["404","200"] and spend=1500 give 10002
		// with playing_error1.
		if (urlEmpty) {
			code = 10003;
			code_desc = "playlist_empty";
		} else if (statuses.contains("200")) {
			if (spend == 0) {
				code = 10001;
				code_desc = "playing_error0";
			} else {
				code = 10002;
				code_desc = "playing_error1";
			}
		} else {
			code = 10000;
			code_desc = "playlist_fetch_error";
		}
		params.put("code", String.valueOf(code));
		params.put("code_desc", code_desc);
		params.put("spend", String.valueOf(spend));
		params.put("buffering_happened", String.valueOf(bufferingHappened));
		// Indexed keys are written only for two or more entries, so a single CDN adds no cdn key;
		// [a,b] yields cdn0=a and cdn1=b.
		if (cdns.size() > 1) {
			for (int i = 0; i < cdns.size(); i ++) {
				params.put(String.format("cdn%d", i), cdns.get(i));
			}
		}
		// Same rule as the CDN keys: at least two statuses are needed before any statusN key
		// appears.
		if (statuses.size() > 1) {
			for (int i = 0; i < statuses.size(); i ++) {
				params.put(String.format("status%d", i), statuses.get(i));
			}
		}
		params.put("type", "1");
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("ERROR_PLAY", params);
	}

	/**
	 * 获取播放地址错误
	 */
	public static void reportUrlError(int code, Context ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", String.valueOf(code));
		params.put("tid", tid);
		params.put("type", "1");
        params.put("version","1.1703.1001");
		LoginManager lm = LoginManager.getInstance();
		// Reads LoginManager's last recorded error status and body at report time.
		params.put("url_error_response_code", lm.lastErrorStatus);
		params.put("url_error_response_json", lm.lastErrorBody);
		params.putAll(SessionStats.getCommonParams(ctx));
		LoginManager.getInstance().requestSubmit("ERROR_URL", params);
	}

	/**
	 * 设置tid
	 */
	public static void setTid(String id) {
		tid = id;
	}
}
