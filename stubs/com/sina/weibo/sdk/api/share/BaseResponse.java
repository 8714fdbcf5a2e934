// Stand-in for the Sina Weibo SDK's BaseResponse: the Weibo client's answer to a share
// (errCode 0 success, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;

	public BaseResponse(int errCode, String errMsg) {
		this.errCode = errCode;
		this.errMsg = errMsg;
	}
}
