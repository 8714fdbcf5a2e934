package com.weibo.net;

import android.util.Log;

import java.io.IOException;

/**
 * Stand-in for the old Weibo client library's logging request listener (short name): the
 * outcome of a fire-and-forget post is only logged.
 */
public class e implements LocalUploadTask.Listener {
	@Override
	public void onComplete(String response) {
		Log.d("Weibo", "request done: " + response);
	}

	@Override
	public void onIOException(IOException e) {
		Log.w("Weibo", "request failed: " + e.getMessage());
	}

	@Override
	public void onError(WeiboException e) {
		Log.w("Weibo", "request failed: " + e.getMessage());
	}
}
