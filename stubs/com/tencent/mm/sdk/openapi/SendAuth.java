// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.openapi): a WeChat sign-in request
// and its answer (the signed-in user's name and token).
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
	}

	public static class Resp extends BaseResp {
		public String userName;
		public String token;
	}
}
