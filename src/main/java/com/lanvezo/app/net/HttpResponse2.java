package com.lanvezo.app.net;

/**
 * Answer of a ChannelInfo.request: HTTP status and body.
 */
public final class HttpResponse2 {
	public int status;
	public String content;
}
