// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.openapi): a request to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
