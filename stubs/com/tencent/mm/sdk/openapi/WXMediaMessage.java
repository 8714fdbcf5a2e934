// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi): what a share shows.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
