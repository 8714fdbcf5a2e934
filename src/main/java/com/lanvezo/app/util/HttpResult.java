package com.lanvezo.app.util;

/**
 * One HTTP answer of HttpUtil.request: the URL asked, the status code (-1 when no answer
 * came) and the body text ("" when there was none).
 */
public final class HttpResult {
	public String url;
	public int status = -1;
	public String content = "";
}
