// Stand-in for the Sina Weibo SDK's WeiboShareSDK. The Weibo client is not part of this build, so
// no share is ever sent and no intent carries its answer: handleWeiboResponse answers false and
// calls nothing, unless a test's own call set an answer (setTestResponse), which it then delivers.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	private static volatile BaseResponse testResponse;

	/** For tests: the answer the next handleWeiboResponse delivers (once); null: none. */
	public static void setTestResponse(BaseResponse response) {
		testResponse = response;
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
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
