// Stand-in for the QQ / Tencent open SDK's UserInfo (com.tencent.connect): the signed-in QQ user's
// profile. QQ is not part of this build: the request reports the service as unavailable, unless a
// test set a profile (setTestUserInfo), which is answered for a valid session only.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

	private static volatile JSONObject testUserInfo;

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** For tests: the profile (nickname, gender, figureurl_qq_1, ...) answered; null: unavailable. */
	public static void setTestUserInfo(JSONObject userInfo) {
		testUserInfo = userInfo;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject info = token.isSessionValid() ? testUserInfo : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (info != null) {
					listener.onComplete(info);
				} else {
					listener.onError(new UiError(UiError.CODE_UNAVAILABLE, "QQ user info is not available",
							"the QQ service is not part of this build"));
				}
			}
		});
	}
}
