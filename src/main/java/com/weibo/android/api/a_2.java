package com.weibo.android.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weibo.net.LocalUploadTask;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;
import com.weibo.net.WeiboUtils;

import java.io.IOException;

/**
 * WeiboApi under the short name the play screens use: loadImage loads an image
 * (WeiboLogoLoader's messages), postPraise posts a praise request to the app server (message 9,
 * arg1 0 with the reply text as "praise", or -1), and getUserTimeline and searchTopics read Weibo
 * statuses of an account or a topic through the Weibo client (message STATUS_LIST, arg1 WeiboUtils.RESULT_OK with the reply as "data", or
 * RESULT_FAILED).
 */
public class a_2 extends WeiboApi {
	public static final int STATUS_LIST = 1004;

	public a_2(Context context) {
		super(context);
	}

	public void loadImage(String imageUrl, Handler handler) {
		new WeiboLogoLoader(context).loadLogo(imageUrl, handler);
	}

	public void postPraise(final String params, final Handler handler) {
		new Thread("WeiboApi") {
			@Override
			public void run() {
				String reply = post(params);
				Message msg = handler.obtainMessage(9);
				msg.arg1 = reply == null ? -1 : 0;
				Bundle data = new Bundle();
				data.putString("praise", reply);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Statuses of account uid newer than sinceId and older than maxId, page by page.
	 */
	public void getUserTimeline(String source, String uid, String sinceId, String maxId, int page, int count,
			int baseApp, int feature, int trimUser, Handler handler) {
		WeiboParameters params = new WeiboParameters();
		params.add("source", source);
		params.add("uid", uid);
		params.add("since_id", sinceId);
		params.add("max_id", maxId);
		params.add("page", String.valueOf(page));
		params.add("count", String.valueOf(count));
		params.add("base_app", String.valueOf(baseApp));
		params.add("feature", String.valueOf(feature));
		params.add("trim_user", String.valueOf(trimUser));
		read(Weibo.serverUrl + "statuses/user_timeline.json", params, handler);
	}

	/**
	 * Statuses of topic q.
	 */
	public void searchTopics(String source, String q, int page, int count, Handler handler) {
		WeiboParameters params = new WeiboParameters();
		params.add("source", source);
		params.add("q", q);
		params.add("page", String.valueOf(page));
		params.add("count", String.valueOf(count));
		read(Weibo.serverUrl + "search/topics.json", params, handler);
	}

	private void read(final String url, final WeiboParameters params, final Handler handler) {
		new Thread("WeiboApi") {
			@Override
			public void run() {
				new LocalUploadTask(Weibo.getInstance()).upload(context, url, params, "GET", new LocalUploadTask.Listener() {
					@Override
					public void onComplete(String response) {
						Message msg = handler.obtainMessage(STATUS_LIST, WeiboUtils.RESULT_OK, 0);
						Bundle data = new Bundle();
						data.putString("data", response);
						msg.setData(data);
						handler.sendMessage(msg);
					}

					@Override
					public void onIOException(IOException e) {
						handler.sendMessage(handler.obtainMessage(STATUS_LIST, WeiboUtils.RESULT_FAILED, 0));
					}

					@Override
					public void onError(WeiboException e) {
						handler.sendMessage(handler.obtainMessage(STATUS_LIST, WeiboUtils.RESULT_FAILED, 0));
					}
				});
			}
		}.start();
	}
}
