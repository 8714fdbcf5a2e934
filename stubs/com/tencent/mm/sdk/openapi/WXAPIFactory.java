// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi) and the WeChat client
// behind it. WeChat is not part of this build: the handle it makes cannot register, WeChat is not
// installed and no request is sent, unless a test's own call set WeChat's answer (setTestResponse).
// Then requests are sent, and WeChat answers each as the client does: it starts the app's
// <package>.wxapi.WXEntryActivity, whose handleIntent hands the answer on (once).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WXAPIFactory {

	private static volatile BaseResp testResponse;
	private static volatile BaseResp pendingResponse;

	/** For tests: WeChat is installed and answers each request with response; null: not installed. */
	public static void setTestResponse(BaseResp response) {
		testResponse = response;
		pendingResponse = null;
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return testResponse != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				final BaseResp answer = testResponse;
				if (answer == null || req == null) {
					return false;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						pendingResponse = answer;
						String pkg = context.getPackageName();
						context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp answer = pendingResponse;
				pendingResponse = null;
				if (answer == null || intent == null || handler == null) {
					return false;
				}
				handler.onResp(answer);
				return true;
			}
		};
	}
}
