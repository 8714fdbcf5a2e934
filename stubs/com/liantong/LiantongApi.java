// Stand-in for com.liantong.LiantongApi, the client of a carrier's product-query service. The
// service is not part of this build: every request is answered (message `what` on the handler)
// with obj = a "service unavailable" text instead of a reply.
package com.liantong;

import android.os.Handler;

public class LiantongApi {

	public static final String UNAVAILABLE = "service unavailable";

	/** The request line: the path and its "key=value" parameters, joined as a query. */
	public static String buildRequest(String path, String[] params) {
		StringBuilder sb = new StringBuilder(path);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				sb.append(i == 0 ? '?' : '&').append(params[i]);
			}
		}
		return sb.toString();
	}

	public static void sendRequest(String request, Handler handler, int what) {
		if (handler != null) {
			handler.obtainMessage(what, UNAVAILABLE).sendToTarget();
		}
	}
}
