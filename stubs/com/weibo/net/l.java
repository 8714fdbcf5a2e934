package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Stand-in for the old Weibo client library's client under its short name: it acts on the one
 * Weibo client (Weibo.getInstance()), so both names share key, token and uid.
 */
public class l {
	/** API server */
	public static String a = Weibo.serverUrl;
	/** OAuth server */
	public static String b = Weibo.tokenServerUrl;

	private static final l instance = new l();

	public static l i() {
		return instance;
	}

	/** the app key */
	public static String k() {
		return Weibo.getAppKey();
	}

	/** setupConsumerConfig */
	public void a(String appKey, String appSecret) {
		Weibo.getInstance().setupConsumerConfig(appKey, appSecret);
	}

	/** setRedirectUrl */
	public void h(String redirectUrl) {
		Weibo.getInstance().setRedirectUrl(redirectUrl);
	}

	/** setAccessToken */
	public void a(a_2 token) {
		Weibo.getInstance().setAccessToken(token);
	}

	/** setUid */
	public void e(String uid) {
		Weibo.getInstance().setUid(uid);
	}

	/** authorize */
	public void a(Handler handler, Activity activity, final n listener) {
		Weibo.getInstance().authorize(handler, activity, new WeiboDialogListener() {
			@Override
			public void onComplete(Bundle values) {
				listener.a(values);
			}

			@Override
			public void onError(DialogError e) {
				listener.a(e);
			}

			@Override
			public void onCancel() {
				listener.a();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				listener.a(e);
			}
		});
	}
}
