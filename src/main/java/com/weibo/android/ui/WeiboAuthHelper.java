/*
 * Runs a Weibo OAuth login for a BaseFragmentActivity and can post a status through a background
 * upload. start records the activity, opens the SolteTro preferences and calls authorize, which
 * configures the client from Weibo.getInstance() and opens authorization with an AuthListener. A
 * completed authorization reaches saveToken, which puts the token and uid on the client and shows
 * a wait dialog. startWithToken skips authorization and only records the activity, opens
 * preferences and shows the dialog. The handler and saveToken dereference activity, so start or
 * startWithToken must run first.
 */
package com.weibo.android.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.weibo.net.DialogError;
import com.weibo.net.LocalUploadTask;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;
import com.weibo.net.WeiboToken;

import java.io.IOException;
import java.net.MalformedURLException;

public class WeiboAuthHelper implements LocalUploadTask.Listener {

	/**
	 * These three are copied from AppConstants once, when this class initializes, so later
	 * assignments to the AppConstants fields are not seen here.
	 */
	public static final String APP_KEY = AppConstants.APP_KEY_VALUE; // 应用的APP_KEY
	private static final String APP_SECRET = AppConstants.APP_SECRET_VALUE; // 应用的APP_SECRET
	private static final String REDIRECT_URL = AppConstants.REDIRECT_URL_VALUE;// 应用的回调页

	private AuthInfo authInfo;

	private SsoHandler ssoHandler;

	public static final int REQUEST_CODE = 1;

	private Oauth2AccessToken accessToken;

	private BaseFragmentActivity activity;

	private Weibo weiboClient;

    private SharedPreferences prefs;

	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs this
	 * helper; message 1330 hides the wait dialog and 1331 runs authorize again.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case 1330:
			activity.hideWaitDialog();
			break;
		case 1331:
			authorize();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
	};

	public void start(BaseFragmentActivity activity) {

        this.activity = activity;
        prefs = SolteTroApplication.mContext.getSharedPreferences("SolteTro",
                Activity.MODE_PRIVATE);
		authorize();
	}

    private void authorize() {
		weiboClient = Weibo.getInstance();
        // If getInstance returns null, configuration and authorization are both skipped and
        // nothing reports this to the caller.
        if (weiboClient != null) {
			weiboClient.setupConsumerConfig(APP_KEY, APP_SECRET);
			weiboClient.setRedirectUrl(REDIRECT_URL);
			weiboClient.authorize(null, activity, new AuthListener());
		}
    }

	/**
	 * 微博认证授权回调类。授权结束后，该回调就会被执行。
	 */
	private class AuthListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
            saveToken(values);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(DialogError error) {

		}

		@Override
		public void onWeiboException(WeiboException exception) {

		}

	}

	private void saveToken(Bundle values) {
        // Bundle.getString yields null for a missing key, and that null passes unchanged into the
        // token and uid.
        String access_token = values.getString("access_token");
        String uid = values.getString("uid");
        String expires_in = values.getString("expires_in");

        WeiboToken token = new WeiboToken(access_token, APP_SECRET);
        Weibo.getInstance().setAccessToken(token);
        Weibo.getInstance().setUid(uid);

        // Within this class, only the handler's case 1330 hides this dialog.
        activity.showWaitDialog("正在登录和我看...");

    }

    public void startWithToken(Bundle values,
                               BaseFragmentActivity activity) {
        this.activity = activity;
        String access_token = values.getString("access_token");
        String uid = values.getString("uid");
        String expires_in = values.getString("expires_in");
        prefs = SolteTroApplication.mContext.getSharedPreferences("SolteTro",
                Activity.MODE_PRIVATE);

        activity.showWaitDialog("正在登录和我看...");
    }

	/**
	 * 执行单机上传
	 */
	private void uploadStatus(Weibo weibo, String source, String status,
			String url) throws MalformedURLException, IOException,
			WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		bundle.add("url", url);
		startUpload(bundle);
	}

	private void startUpload(WeiboParameters param) {
		UploadThread th = new UploadThread(param);
		th.setName("init data");
		th.start();
	}

	private class UploadThread extends Thread {
		WeiboParameters param;

		public UploadThread(WeiboParameters param) {
			this.param = param;
		}

		@Override
		public void run() {

			// weiboClient is assigned only in authorize, so this upload relies on authorize having
			// run first; results come back through this helper's onComplete, onIOException and
			// onError.
			String url = Weibo.serverUrl + "statuses/upload_url_text.json";

			CommUtils.beforeNetworkRequest();

			LocalUploadTask requester = new LocalUploadTask(weiboClient);
			requester
					.upload(activity, url, param, "POST", WeiboAuthHelper.this);
		}
	}

	@Override
	public void onComplete(String response) {

	}

	@Override
	public void onIOException(IOException ioexception) {

	}

	@Override
	public void onError(WeiboException exception) {

	}

}
