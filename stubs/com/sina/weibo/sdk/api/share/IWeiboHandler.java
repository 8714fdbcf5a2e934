// Stand-in for the Sina Weibo SDK's IWeiboHandler: receivers of the Weibo client's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
