/*
 * Runs the Weibo authorize-then-bind sequence on behalf of a host activity instead of as a screen
 * of its own. start stores the activity and calls authorize, which configures the shared Weibo
 * instance and starts the flow. On success, saveToken keeps the access token, uid and expiry and
 * calls bindWeibo. bindWeibo sends these values to the app server. On a success reply it follows
 * friends and posts a first weibo, and both success and failure end in an
 * android.login.action.state broadcast. Authorization errors and cancellations do nothing.
 */
package com.weibo.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.weibo.android.api.WeiboApi;
import com.weibo.net.DialogError;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboUtils;
import com.weibo.net.WeiboToken;
import com.weibo.net.LocalUploadTask;
import com.weibo.net.e;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboParameters;

import java.io.IOException;
import java.net.MalformedURLException;

@SuppressLint("HandlerLeak")
public class WeiboBindHelper  implements LocalUploadTask.Listener
{
	
	final static public int MSG_CLOSE = 1;

    //变量
	private static final String appKey = AppConstants.APP_KEY_VALUE;
	private static final String appSecret = AppConstants.APP_SECRET_VALUE;
	private static final String redirectUrl = AppConstants.REDIRECT_URL_VALUE;
	private Weibo weibo;
	/**
	 * Set by start and used for the dialog, toasts, authorization, broadcasts and uploads. start
	 * must run before any other method.
	 */
	private BaseFragmentActivity activity;
	/**
	 * Empty until saveToken copies them from the authorization bundle. A missing key leaves the
	 * field null.
	 */
	private String accessToken="";
	private String uid="";
	private String expiresIn="";
	

    /**
     * Starts Weibo authorization; binding follows once a token is received.
     */
    public void start(BaseFragmentActivity activity) {
        this.activity = activity;
        authorize();
    }
    
    private void authorize(){
		weibo =Weibo.getInstance();
		if (null != weibo) {
			weibo.setupConsumerConfig(appKey, appSecret);
			weibo.setRedirectUrl(redirectUrl);
			// The first argument is null here, whereas the activities pass their message handler.
			// Results reach this class only through AuthListener.
			this.weibo.authorize(null,activity, new AuthListener());
		}
    }

    /**
     * Runs on authorization success. Token and uid are set on Weibo.getInstance() before the bind
     * request is sent.
     */
    private void saveToken( Bundle values) {
	    accessToken=values.getString("access_token");
	    uid=values.getString("uid");
	    expiresIn=values.getString("expires_in");
		// The token pairs the received access token with the app secret.
		WeiboToken token = new WeiboToken(accessToken,appSecret);
		Weibo.getInstance().setAccessToken(token);
		Weibo.getInstance().setUid(uid);
		bindWeibo();
	}
	
	private void bindWeibo()
	{
		// The dialog belongs to the host activity and is hidden only when a what 4 reply reaches
		// theHandler.
		activity.showWaitDialog("正在绑定...");
		// A no-argument Handler binds to the looper of the thread that calls bindWeibo. That
		// thread handles both the bind reply and the follow results.
		Handler theHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == WeiboUtils.FRIENDSHIP_CREATE)
				{
					if(msg.arg1 == WeiboUtils.RESULT_OK )
					{						
					}
					else if ( msg.arg1 == WeiboUtils.RESULT_FAILED)
					{
						
					}
				}
				// bind result: arg1 0 = success, -1 = failure
				if (msg.what == 4) {
				    activity.hideWaitDialog();
                    if (msg.arg1 == 0) {
                        CommUtils.showToast(activity, "绑定成功");
                        Bundle b = msg.getData();
                        if (null != b) {
                            String sina_friend_ids = b.getString("sina_friend_ids");
                            WeiboUtils wb = new WeiboUtils(activity);
                            // This handler is passed on, so follow results arrive in the same
                            // handleMessage.
                            wb.follow(sina_friend_ids, this);

                            String first_weibo_text = b.getString("first_weibo_text");
                            String first_weibo_pic = b.getString("first_weibo_pic");
                            // An exception from postWeibo is only printed, and the broadcast below
                            // is still sent.
                            try {
                                CommUtils.postWeibo(weibo, Weibo.getAppKey(), first_weibo_text, first_weibo_pic, new e());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Success and failure send the same intent, so receivers cannot tell them
                        // apart. An arg1 other than 0 or -1 sends nothing.
                        Intent intent = new Intent("android.login.action.state");
                        activity.sendBroadcast(intent);
                    } else if (msg.arg1 == -1) {
                        Intent intent = new Intent("android.login.action.state");
                        activity.sendBroadcast(intent);
                    }
    
                }
			}
		};
		String para_public = CommUtils.getCommonParams();
		WeiboApi mPHPRequester=new WeiboApi(null);
		// Each value is URL-encoded and joined with the common parameters, and the result goes
		// through encodeParams. Only action and format stay outside the encoded block.
		String formatpara ="wpf=sina&ats="+CommUtils.urlEncode(accessToken)+"&eid="+CommUtils.urlEncode(expiresIn)+"&uid="+CommUtils.urlEncode(uid) 
				+"&"
				+ para_public;
		String paraRealToken = "action=upUserWeiboAccessToken&" + CommUtils.encodeParams(formatpara);
		paraRealToken = paraRealToken+"&format=json";
		AppLog.logDebug("up paraRealToken length="+paraRealToken.length());
		mPHPRequester.request(paraRealToken, theHandler);
	}
	
	private  void postStatus(Weibo client, String source, String status, String url)
            throws MalformedURLException, IOException, WeiboException {
        WeiboParameters params = new WeiboParameters();
        params.add("source", source);
        params.add("status", status);
        params.add("url", url);
        startUpload(params);
    }
	

	/**
	 * Starts the upload on a new thread. Its results reach this helper's three listener callbacks,
	 * which ignore them.
	 */
	private void startUpload(WeiboParameters params) {
	        Thread uploadThread = new UploadThread(params);
	        uploadThread.setName("init data");
	        uploadThread.start();
    }
    
    @Override
    public void onComplete(String response) {
    }

    @Override
    public void onIOException(IOException e) {
    }

    @Override
    public void onError(WeiboException e) {
    }

	/**
	 * Posts its parameters to statuses/upload_url_text.json under Weibo.serverUrl, using the host
	 * activity as context.
	 */
	private class UploadThread extends Thread {
        WeiboParameters params;

        public UploadThread(WeiboParameters params) {
            this.params = params;
        }

        public void run() {
            String url = Weibo.serverUrl + "statuses/upload_url_text.json";
            CommUtils.getProxy();
            LocalUploadTask e = new LocalUploadTask(weibo);
            e.upload(activity, url, params, "POST", WeiboBindHelper.this);
        }
    }
    
    /**
     * The three failure callbacks are empty. A failed or cancelled authorization shows no dialog,
     * no toast and no broadcast.
     */
    private class AuthListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// 保存Token, Token和uid三项赋值
			saveToken(values);
		}

		@Override
		public void onError(DialogError e) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

	}
}
