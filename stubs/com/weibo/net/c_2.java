package com.weibo.net;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the old Weibo client library's request runner under its short name: it runs the
 * request through LocalUploadTask (which answers that the Weibo API is not available).
 */
public class c_2 {

	/**
	 * Outcome of a request: a(String) response, a(IOException), a(WeiboException).
	 */
	public interface a_2 {
		void a(String response);

		void a(IOException e);

		void a(WeiboException e);
	}

	private final LocalUploadTask task;

	public c_2(l weibo) {
		task = new LocalUploadTask(Weibo.getInstance());
	}

	public void a(Context context, String url, o params, String httpMethod, final a_2 listener) {
		task.upload(context, url, params, httpMethod, new LocalUploadTask.Listener() {
			@Override
			public void onComplete(String response) {
				listener.a(response);
			}

			@Override
			public void onIOException(IOException e) {
				listener.a(e);
			}

			@Override
			public void onError(WeiboException e) {
				listener.a(e);
			}
		});
	}
}
