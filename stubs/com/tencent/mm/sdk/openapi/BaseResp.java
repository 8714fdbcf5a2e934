// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.openapi): WeChat's answer to a
// request (errCode 0 done, -2 cancelled by the user, other values failed).
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public int errCode;
}
