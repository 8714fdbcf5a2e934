package com.weibo.android.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.NetUtils;

import com.weibo.net.LocalUploadTask;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;
import com.weibo.net.WeiboUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * Requests to the app server (api/ServiceCenter.do) about the user's Weibo and QQ accounts. A
 * request runs on its own thread; its outcome comes to the handler as message 4 with arg1 0
 * (errcode 100000: the text values of the reply and of its "result" in the data bundle) or -1.
 * Besides: loadImage loads an image (WeiboLogoLoader's messages), postPraise posts a praise
 * request to the app server (message 9, arg1 0 with the reply text as "praise", or -1), and
 * getUserTimeline and searchTopics read Weibo statuses of an account or a topic through the
 * Weibo client (message STATUS_LIST, arg1 WeiboUtils.RESULT_OK with the reply as "data", or
 * RESULT_FAILED).
 */
public class WeiboApi {
	static final String SERVER_PATH = "api/ServiceCenter.do";
	static final String ERRCODE_OK = "100000";
	static final int TIMEOUT = 15000;
	static final int RETRY = 1;
	public static final int STATUS_LIST = 1004;

	protected final Context context;

	public WeiboApi(Context context) {
		this.context = context;
	}

	/**
	 * Posts params ("action=...&...&format=json") and answers message 4.
	 */
	public void request(final String params, final Handler handler) {
		new Thread("WeiboApi") {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(4);
				msg.arg1 = -1;
				String reply = post(params);
				try {
					JSONObject root = reply == null ? null : new JSONObject(reply);
					if (root != null && ERRCODE_OK.equals(root.optString("errcode"))) {
						Bundle data = new Bundle();
						putStrings(root, data);
						Object result = root.opt("result");
						if (result instanceof JSONArray && ((JSONArray) result).length() > 0) {
							result = ((JSONArray) result).opt(0);
						}
						if (result instanceof JSONObject) {
							putStrings((JSONObject) result, data);
						}
						msg.setData(data);
						msg.arg1 = 0;
					}
				} catch (Exception e) {
					msg.arg1 = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The reply text of a post to the app server, or null when none came.
	 */
	protected static String post(String params) {
		String server = AppServerUtils.getInstance().getServerIp();
		if (TextUtils.isEmpty(server)) {
			return null;
		}
		byte[] data = NetUtils.postActionDataRetry(server, SERVER_PATH, params, TIMEOUT, RETRY);
		try {
			return data == null ? null : new String(data, "utf-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	private static void putStrings(JSONObject json, Bundle data) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			if (!(value instanceof JSONObject) && !(value instanceof JSONArray) && value != null) {
				data.putString(key, String.valueOf(value));
			} else if (value != null) {
				data.putString(key, value.toString());
			}
		}
	}

	public void loadImage(String imageUrl, Handler handler) {
		new WeiboLogoLoader(context).loadLogo(imageUrl, handler);
	}

	public void postPraise(final String params, final Handler handler) {
		new Thread("WeiboApi") {
			@Override
			public void run() {
				String reply = post(params);
				Message msg = handler.obtainMessage(9);
				msg.arg1 = reply == null ? -1 : 0;
				Bundle data = new Bundle();
				data.putString("praise", reply);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Statuses of account uid newer than sinceId and older than maxId, page by page.
	 */
	public void getUserTimeline(String source, String uid, String sinceId, String maxId, int page, int count,
			int baseApp, int feature, int trimUser, Handler handler) {
		WeiboParameters params = new WeiboParameters();
		params.add("source", source);
		params.add("uid", uid);
		params.add("since_id", sinceId);
		params.add("max_id", maxId);
		params.add("page", String.valueOf(page));
		params.add("count", String.valueOf(count));
		params.add("base_app", String.valueOf(baseApp));
		params.add("feature", String.valueOf(feature));
		params.add("trim_user", String.valueOf(trimUser));
		read(Weibo.serverUrl + "statuses/user_timeline.json", params, handler);
	}

	/**
	 * Statuses of topic q.
	 */
	public void searchTopics(String source, String q, int page, int count, Handler handler) {
		WeiboParameters params = new WeiboParameters();
		params.add("source", source);
		params.add("q", q);
		params.add("page", String.valueOf(page));
		params.add("count", String.valueOf(count));
		read(Weibo.serverUrl + "search/topics.json", params, handler);
	}

	private void read(final String url, final WeiboParameters params, final Handler handler) {
		new Thread("WeiboApi") {
			@Override
			public void run() {
				new LocalUploadTask(Weibo.getInstance()).upload(context, url, params, "GET", new LocalUploadTask.Listener() {
					@Override
					public void onComplete(String response) {
						Message msg = handler.obtainMessage(STATUS_LIST, WeiboUtils.RESULT_OK, 0);
						Bundle data = new Bundle();
						data.putString("data", response);
						msg.setData(data);
						handler.sendMessage(msg);
					}

					@Override
					public void onIOException(IOException e) {
						handler.sendMessage(handler.obtainMessage(STATUS_LIST, WeiboUtils.RESULT_FAILED, 0));
					}

					@Override
					public void onError(WeiboException e) {
						handler.sendMessage(handler.obtainMessage(STATUS_LIST, WeiboUtils.RESULT_FAILED, 0));
					}
				});
			}
		}.start();
	}
}
