package com.lanvezo.app.util;

/**
 * One HTTP answer of HttpUtil.request: the URL asked, the status code (timeout, -1 when no
 * answer came) and the body text (referer, "" when there was none).
 */
public final class RequestParams {
	public String url;
	public int timeout = -1;
	public String referer = "";
}
