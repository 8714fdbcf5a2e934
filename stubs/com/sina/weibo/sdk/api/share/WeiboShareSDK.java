// Stand-in for the Sina Weibo SDK's WeiboShareSDK and the Weibo client behind it. The Weibo client
// is not part of this build: it is not installed, no share is sent and no intent carries its
// answer (handleWeiboResponse answers false and calls nothing), unless a test's own call set an
// answer (setTestResponse). Then a share is sent, and the client answers as it does: it starts the
// intent action com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY in the app's package, and
// handleWeiboResponse delivers the answer (once).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WeiboShareSDK {

	private static volatile BaseResponse testResponse;

	/** For tests: the answer the next handleWeiboResponse delivers (once); null: none. */
	public static void setTestResponse(BaseResponse response) {
		testResponse = response;
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean isWeiboAppInstalled() {
				return testResponse != null;
			}

			@Override
			public boolean sendRequest(final Activity activity, BaseRequest request) {
				if (testResponse == null || activity == null || request == null) {
					return false;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						activity.startActivity(new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
								.setPackage(activity.getPackageName()));
					}
				});
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
				BaseResponse answer = testResponse;
				testResponse = null;
				if (answer == null || intent == null || response == null) {
					return false;
				}
				response.onResponse(answer);
				return true;
			}
		};
	}
}
