// Stand-in for the QQ / Tencent open SDK's Tencent Weibo API (com.tencent.open.t.Weibo). The service
// is not part of this build: posting reports it as unavailable, unless a test set a share response
// (Tencent.setTestShareResponse).
package com.tencent.open.t;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class Weibo {

	private final Context context;
	private final QQToken token;

	public Weibo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	public void sendText(String text, IUiListener listener) {
		Tencent.createInstance(token.getAppId(), context).shareToQQ(null, null, listener);
	}
}
