package com.weibo.net;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the old Weibo client library's client (one per process): it keeps the app key,
 * secret, redirect URL, token and uid it is given. Weibo sign-in is not available in this
 * build: authorize answers onError, and nothing is ever signed in unless a caller sets a token.
 */
public class Weibo {
	public static String serverUrl = "https://api.weibo.com/2/";
	public static String apiUrl = serverUrl;
	public static String tokenServerUrl = "https://api.weibo.com/";

	private static Weibo instance;
	private static String appKey = "";
	private static String appSecret = "";
	private String redirectUrl = "";
	private WeiboToken accessToken;
	private String uid = "";

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public static String getAppKey() {
		return appKey;
	}

	public void setupConsumerConfig(String key, String secret) {
		appKey = key;
		appSecret = secret;
	}

	public void setRedirectUrl(String url) {
		redirectUrl = url;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setAccessToken(WeiboToken token) {
		accessToken = token;
	}

	public WeiboToken getAccessToken() {
		return accessToken;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Weibo sign-in is not available: the listener hears onError.
	 */
	public void authorize(Handler handler, Activity activity, WeiboDialogListener listener) {
		listener.onError(new DialogError("Weibo sign-in is not available", -1, redirectUrl));
	}
}
