package cn.soltetro.utils;

import cn.soltetro.net.HostResolver;

/**
 * Requests to the app server for the play engine.
 */
public class HttpUtils {

	/** The resolved app server host. */
	public static String getServerHost() {
		return HostResolver.resolve(AppServerUtils.getInstance().getServerIp()).getHost();
	}

	/** POSTs params to url; a failed try is made again up to retry times. The answer or null. */
	public static byte[] requestData(String url, String params, int timeout, int retry) {
		return NetUtils.postRetry(url, params, timeout, retry);
	}
}
