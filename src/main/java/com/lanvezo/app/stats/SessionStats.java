/*
 * Reports QoS playback events for one session. Each method builds a string map stamped with the
 * static videoId, fdn and playerSession, plus type "0" and a fixed version, and submits it through
 * LoginManager.requestSubmit. When a Context is given, most methods also send a smaller event of
 * the same name to TCAgent carrying session_id, channel and fdn, plus one event-specific extra in
 * some cases. reportPrepare and reportBitrate submit only to LoginManager. The error reports merge
 * device parameters from getCommonParams, which PlayStats also calls.
 */
package com.lanvezo.app.stats;

import android.content.Context;

import com.lanvezo.app.device.DeviceParams;
import com.lanvezo.app.login.LoginManager;
import com.lanvezo.app.net.ChannelInfo;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QOS统计
 * 
 */
public final class SessionStats {

	/**
	 * All three start empty and are read by every report at call time, so setSessionIds has to run
	 * before a session's first event.
	 */
	private static String videoId = "";
	private static String fdn = "";
	private static String playerSession = "";

	/**
	 * 开始播放
	 */
	public static void reportVideoStart(Context ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		params.put("fdn", fdn);
		params.put("type", "0");
		params.put("player_session", playerSession);
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VS", params);
		// A null Context skips only the TCAgent event; the LoginManager submit above has already
		// run.
		if (ctx!=null){
			Map<String, Object> hashMap = new HashMap<>();
			hashMap.put("session_id", playerSession);
			hashMap.put("channel", ChannelInfo.getChannel());
			hashMap.put("fdn", fdn);
			TCAgent.onEvent(ctx, "VS",  "",hashMap);
		}

	}

	/**
	 * 暂停播放
	 */
	public static void reportVideoPause(Context ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		params.put("fdn", fdn);
		params.put("type", "0");
		params.put("player_session", playerSession);
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VP", params);
		if (ctx!=null){
			Map<String, Object> hashMap = new HashMap<>();
			hashMap.put("session_id", playerSession);
			hashMap.put("channel", ChannelInfo.getChannel());
			hashMap.put("fdn", fdn);
			TCAgent.onEvent(ctx, "VP",  "",hashMap);
		}
	}

	/**
	 * 恢复播放
	 */
	public static void reportVideoResume(Context ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		params.put("fdn", fdn);
		params.put("type", "0");
		params.put("player_session", playerSession);
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VR", params);
		if (ctx!=null){
			Map<String, Object> hashMap = new HashMap<>();
			hashMap.put("session_id", playerSession);
			hashMap.put("channel", ChannelInfo.getChannel());
			hashMap.put("fdn", fdn);
			TCAgent.onEvent(ctx, "VR",  "",hashMap);
		}
	}
	/**
	 * 播放结束
	 * @param spend 此次播放耗时
	 */
	public static void reportVideoEnd(long spend, long bufferingHappened, Context ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("spend", String.valueOf(spend));
		params.put("buffering_happened", String.valueOf(bufferingHappened));
		params.put("vid", videoId);
		params.put("fdn", fdn);
		params.put("type", "0");
		params.put("player_session", playerSession);
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VE", params);
		if (ctx != null) {
			Map<String, Object> hashMap = new HashMap<>();
			hashMap.put("session_id", playerSession);
			hashMap.put("channel", ChannelInfo.getChannel());
			hashMap.put("fdn", fdn);
			// Only the end event adds spend to the TCAgent map; buffering_happened is sent to
			// LoginManager alone.
			hashMap.put("spend", String.valueOf(spend));
			TCAgent.onEvent(ctx, "VE",  "",hashMap);
		}
	}

	/**
	 * 播放错误
	 */
	public static void reportPlayError(Context ctx, String urls, boolean urlEmpty, long spend,
									   int bufferingHappened, int arg0, int arg1, List<String> cdns, List<String> statuses) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("playurl", urls);
		params.put("arg0", String.valueOf(arg0));
		params.put("arg1", String.valueOf(arg1));
		params.put("vid", videoId);
		params.put("fdn", fdn);
		params.put("player_session", playerSession);
		// Merged before code, spend, type and version are put, so those later keys win over any
		// device parameter of the same name.
		params.putAll(getCommonParams(ctx));
		int code;
		String code_desc;
		// Same priority as PlayStats: an empty playlist first, then whether any status equals
		// "200", then spend. For example, statuses=["500"] with urlEmpty=false contains no "200"
		// and gives 10000 with playlist_fetch_error.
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
		// cdns and statuses must be non-null whatever urlEmpty is, since both sizes are read here;
		// zero or one entry adds no indexed key.
		if (cdns.size() > 1) {
			for (int i = 0; i < cdns.size(); i ++) {
				params.put(String.format("cdn%d", i), cdns.get(i));
			}
		}

		if (statuses.size() > 1) {
			for (int i = 0; i < statuses.size(); i ++) {
				params.put(String.format("status%d", i), statuses.get(i));
			}
		}
		params.put("type", "0");
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("ERROR_PLAY", params);
		if (ctx != null) {
			Map<String, Object> hashMap = new HashMap<>();
			hashMap.put("session_id", playerSession);
			hashMap.put("channel", ChannelInfo.getChannel());
			hashMap.put("fdn", fdn);
			// The TCAgent event carries the raw urls string but not the computed code.
			hashMap.put("play_url", urls);
			TCAgent.onEvent(ctx, "ERROR_PLAY", "",hashMap);
		}
	}

	/**
	 * 获取播放地址错误
	 */
	public static void reportUrlError(int code, Context ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", String.valueOf(code));
		params.put("vid", videoId);
		params.put("fdn", fdn);
		params.put("type", "0");
		params.put("player_session", playerSession);
        params.put("version","1.1703.1001");
		// lastErrorStatus and lastErrorBody are read now, so they describe whatever LoginManager
		// last recorded.
		LoginManager lm = LoginManager.getInstance();
		params.put("url_error_response_code", lm.lastErrorStatus);
		params.put("url_error_response_json", lm.lastErrorBody);
		params.putAll(getCommonParams(ctx));
		LoginManager.getInstance().requestSubmit("ERROR_URL", params);
		if (ctx != null) {
			Map<String, Object> hashMap = new HashMap<>();
			hashMap.put("session_id", playerSession);
			hashMap.put("channel", ChannelInfo.getChannel());
			hashMap.put("fdn", fdn);
			// This is the caller's code unchanged, not a value derived here.
			hashMap.put("error_code", String.valueOf(code));
			TCAgent.onEvent(ctx, "ERROR_URL", "",hashMap);
		}
	}

	/**
	 * 准备播放
	 */
	public static void reportPrepare(String playUrl, int bitrate) {
		// No Context is taken, so this event never reaches TCAgent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		params.put("fdn", fdn);
		params.put("type", "0");
		params.put("player_session", playerSession);
		params.put("playurl", playUrl);
		params.put("bitrate", String.valueOf(bitrate));
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VPrepare", params);
	}

	/**
	 * 拖动视频
	 * @param timePos 拖动的时间点
	 */
	public static void reportSeek(long timePos, Context ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		params.put("type", "0");
		// timePos goes into key t exactly as given, with no unit conversion.
		params.put("t", String.valueOf(timePos));
		params.put("fdn", fdn);
		params.put("player_session", playerSession);
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VK", params);
		if (ctx != null) {
			Map<String, Object> hashMap = new HashMap<>();
			hashMap.put("session_id", playerSession);
			hashMap.put("channel", ChannelInfo.getChannel());
			hashMap.put("fdn", fdn);
			TCAgent.onEvent(ctx, "VK", "",hashMap);
		}
	}

	/**
	 * 上报码率
	 */
	public static void reportBitrate(int bitrate) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		params.put("bitrate", String.valueOf(bitrate));
		params.put("fdn", fdn);
		params.put("type", "0");
		params.put("player_session", playerSession);
        params.put("version","1.1703.1001");
		LoginManager.getInstance().requestSubmit("VRate", params);
	}

	/**
	 * 设置id
	 */
	public static void setSessionIds(String vid, String fdn, String playerSession) {
		// Replaces all three ids together, and every later report from either this class or its
		// callers' sessions reads the new values.
		videoId = vid;
		SessionStats.fdn = fdn;
		SessionStats.playerSession = playerSession;
	}

	//获取device参数
	public static HashMap<String, String> getCommonParams(Context ctx) {
		// ctx is passed through unchanged, and the error reports call this before their null
		// check, so DeviceParams can receive a null Context.
		return DeviceParams.getDeviceParams(ctx);
	}
}
