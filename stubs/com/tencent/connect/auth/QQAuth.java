// Stand-in for the QQ / Tencent open SDK's QQAuth (com.tencent.connect.auth): the QQ session of an
// app id. QQ is not part of this build, so re-authorising reports the service as unavailable,
// unless a test set a sign-in response (Tencent.setTestLoginResponse).
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQAuth {

	private final String appId;
	private final QQToken token;

	private QQAuth(String appId) {
		this.appId = appId;
		token = QQToken.of(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.clear();
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return Tencent.createInstance(appId, activity).login(activity, scope, listener) ? 0 : -1;
	}
}
