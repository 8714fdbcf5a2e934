// Stand-in for the Sina Weibo SDK's SsoHandler (single sign-on through the Weibo client). The Weibo
// client is not part of this build: a sign-in reports it as unavailable (onWeiboException) on the
// main thread, unless a test's own call set the sign-in values (setTestAuthValues).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	private static volatile Bundle testAuthValues;

	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** For tests: the values (access_token, uid, expires_in) sign-ins complete with; null: unavailable. */
	public static void setTestAuthValues(Bundle values) {
		testAuthValues = values;
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = testAuthValues;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values != null) {
					listener.onComplete(values);
				} else {
					listener.onWeiboException(new WeiboException("Weibo sign-in is not available: the Weibo client is not part of this build"));
				}
			}
		});
	}

	/** No Weibo screen is ever started, so no activity result is Weibo's: nothing to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
