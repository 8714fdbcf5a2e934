package com.weibo.android.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.NetUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Requests to the app server (api/ServiceCenter.do) about the user's Weibo and QQ accounts. A
 * request runs on its own thread; its outcome comes to the handler as message 4 with arg1 0
 * (errcode 100000: the text values of the reply and of its "result" in the data bundle) or -1.
 */
public class WeiboApi {
	static final String SERVER_PATH = "api/ServiceCenter.do";
	static final String ERRCODE_OK = "100000";
	static final int TIMEOUT = 15000;
	static final int RETRY = 1;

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
}
