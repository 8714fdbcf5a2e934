// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.openapi): a shared page link.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}
}
