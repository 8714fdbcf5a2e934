// Stand-in for the QQ / Tencent open SDK's Tencent (com.tencent.tauth). QQ is not part of this
// build: sign-in and shares report the service as unavailable (onError) on the main thread, and no
// session exists unless the app stores one with setAccessToken/setOpenId. Only a test's own call to
// setTestLoginResponse/setTestShareResponse makes a sign-in or share complete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

	private static volatile JSONObject testLoginResponse;
	private static volatile JSONObject testShareResponse;

	private final QQToken token;

	private Tencent(String appId) {
		token = QQToken.of(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** For tests: the response the next sign-ins complete with (access_token, expires_in, openid); null: unavailable. */
	public static void setTestLoginResponse(JSONObject response) {
		testLoginResponse = response;
	}

	/** For tests: the response shares complete with; null: unavailable. */
	public static void setTestShareResponse(JSONObject response) {
		testShareResponse = response;
	}

	/** Starts a sign-in; answers through the listener. Returns whether a sign-in could be started. */
	public boolean login(Activity activity, String scope, IUiListener listener) {
		return signIn(token, listener);
	}

	static boolean signIn(final QQToken token, final IUiListener listener) {
		final JSONObject response = testLoginResponse;
		if (response != null) {
			token.setAccessToken(response.optString("access_token"), response.optString("expires_in", "0"));
			token.setOpenId(response.optString("openid"));
		}
		answer(listener, response, "sign-in");
		return response != null;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	static void share(IUiListener listener) {
		answer(listener, testShareResponse, "share");
	}

	/** On the main thread: the listener completes with response, or (none) hears that what is unavailable. */
	static void answer(final IUiListener listener, final JSONObject response, final String what) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response != null) {
					listener.onComplete(response);
				} else {
					listener.onError(UiError.unavailable(what));
				}
			}
		});
	}

	/** No QQ screen is ever started, so no activity result is QQ's: always false. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	/** See onActivityResultData. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}
}
