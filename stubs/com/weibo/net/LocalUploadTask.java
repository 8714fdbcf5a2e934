package com.weibo.net;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the old Weibo client library's request runner. The Weibo API is not reachable in
 * this build: every request answers onIOException.
 */
public class LocalUploadTask {

	/**
	 * Outcome of a request.
	 */
	public interface Listener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	private final Weibo weibo;

	public LocalUploadTask(Weibo weibo) {
		this.weibo = weibo;
	}

	public void upload(Context context, String url, WeiboParameters params, String httpMethod, Listener listener) {
		listener.onIOException(new IOException("Weibo API not available: " + httpMethod + " " + url));
	}
}
