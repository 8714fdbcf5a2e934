/*
 * Runs Weibo authorization to log in to the app with a Weibo account. onCreate opens the
 * preferences, builds the views and calls authorize. authorize configures the shared Weibo
 * instance and starts the flow with messageHandler and an AuthListener. On success, saveToken
 * installs the token and uid on Weibo.getInstance() and shows a wait dialog. messageHandler then
 * hides the dialog on 1330, restarts authorization on 1331 and finishes the screen on MSG_CLOSE.
 */
package com.weibo.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.SecondActivityTitleFragment;
import com.weibo.net.DialogError;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboToken;
import com.weibo.net.LocalUploadTask;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboParameters;

import java.io.IOException;
import java.net.MalformedURLException;

@SuppressLint("HandlerLeak")
public class AuthorizeLoginActivity extends BaseSecondFragmentActivity  implements LocalUploadTask.Listener
{
	
	final static public int MSG_CLOSE = 1;

    //变量
	private static final String appKey = AppConstants.APP_KEY_VALUE;
	/**
	 * Applied through setupConsumerConfig on each authorize call. The secret is also the second
	 * argument of the WeiboToken built in saveToken.
	 */
	private static final String appSecret = AppConstants.APP_SECRET_VALUE;
	private static final String redirectUrl = AppConstants.REDIRECT_URL_VALUE;
	private Weibo weibo;
	private ImageButton backButton;
	private SharedPreferences prefs;

    private SecondActivityTitleFragment titleFragment;

	// 界面
	private TextView thirdButton;

    // Message handler of this screen.
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what value besides these three passes straight to the base Handler.
            switch (msg.what) {
                case MSG_CLOSE: {
                	AppLog.logDebug("授权界面消失了");
                	ActivityNavigator.finishActivity(AuthorizeLoginActivity.this);
                    break;
                }
                // hide the wait dialog
                case 1330:
                {
                	hideWaitDialog();
                	
                	break;
                }
                // start authorization again
                case 1331:
                {
                	// Reruns the whole flow: the shared instance is reconfigured and a new
                	// AuthListener is created.
                	authorize();
                	break;
                }
            }
            super.handleMessage(msg);
        }

    };


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHandler(messageHandler);
        setContentView(R.layout.weibo_authorize_view);
        // The preferences are opened from the application context under the name SolteTro, not
        // from this activity's context.
        prefs = SolteTroApplication.mContext.getSharedPreferences("SolteTro", Context.MODE_PRIVATE);
        // title
        titleFragment = (SecondActivityTitleFragment) getSupportFragmentManager().findFragmentById(R.id.title);
        titleFragment.setTitleText("微博登录");

        // 初始化界面
        initViews();
        // 直接显示授权界面
      	authorize();
    }
    
	private void initViews()
	{
        // back button
        backButton = (ImageButton) findViewById(R.id.BtnBack);
        // third button
        thirdButton = (TextView) findViewById(R.id.toThird);
        // Tapping the third button starts authorization again without leaving the screen.
        thirdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	authorize();
            }
        });
	}
    
    /**
     * Sets key, secret and redirect URL, then starts the flow. If Weibo.getInstance() returns null,
     * nothing happens and no message is shown.
     */
    private void authorize(){
		// The instance is fetched on every call and stored in the weibo field, which UploadThread
		// uses later.
		weibo =Weibo.getInstance();
		if (null != weibo) {
			weibo.setupConsumerConfig(appKey, appSecret);
			weibo.setRedirectUrl(redirectUrl);
			this.weibo.authorize(messageHandler, AuthorizeLoginActivity.this, new AuthListener());
		}
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Unlike the bind flow, this keeps the token only in locals and sends no request. It installs
     * token and uid on Weibo.getInstance() and leaves the wait dialog up until message 1330 arrives.
     */
    private void saveToken( Bundle values) {
		String accessToken=values.getString("access_token");
		String uid=values.getString("uid");
		values.getString("expires_in");
		// The token pairs the received access token with the app secret, as the bind flow does.
		WeiboToken token = new WeiboToken(accessToken,appSecret);
		Weibo.getInstance().setAccessToken(token);
		Weibo.getInstance().setUid(uid);
		showWaitDialog("正在登录和我看...");
	}
    
    /**
     * Swaps the back button background on press and release, and finishes the screen on click.
     * onTouch returns false, so the click listener still fires.
     */
    private void setupBackButton() {
    	View.OnTouchListener theListener = new View.OnTouchListener() {  
    		public boolean onTouch(View view, MotionEvent event) {  
    			switch (view.getId()) {
    			case R.id.BtnBack:
        			if(event.getAction()==MotionEvent.ACTION_DOWN){
        				CommUtils.setViewBackground(view,R.drawable.comm_pressed);
        			}else if(event.getAction()==MotionEvent.ACTION_UP){
        				CommUtils.setViewBackground(view,R.drawable.comm_unpressed);
        			}
    				break;

    			default:
    				break;
    			}  
    			return false;  
    		}  
    	};  
    	backButton.setOnTouchListener(theListener);
    	backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	ActivityNavigator.finishActivity(AuthorizeLoginActivity.this);
            }
        });

    }
    
	/**
	 * Collects source, status and url into parameters and returns once the upload thread has
	 * started.
	 */
	private  void postStatus(Weibo client, String source, String status, String url)
            throws MalformedURLException, IOException, WeiboException {
        WeiboParameters params = new WeiboParameters();
        params.add("source", source);
        params.add("status", status);
        params.add("url", url);
        startUpload(params);
    }
	

	/**
	 * The upload runs on a new thread. Its results come back through this activity's three
	 * listener callbacks, which ignore them.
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
	 * Posts its parameters to statuses/upload_url_text.json under Weibo.serverUrl, using the weibo
	 * field's client and reporting to this activity.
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
            e.upload(AuthorizeLoginActivity.this, url, params, "POST", AuthorizeLoginActivity.this);
        }
    }
    
    /**
     * Only onComplete continues the login. The failure callbacks show a long toast and leave the
     * screen open for a retry.
     */
    class AuthListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// 保存Token, Token和uid三项赋值
			saveToken(values);
		}

		@Override
		public void onError(DialogError e) {
			AppLog.showToast(getApplicationContext(), "Auth error : " + e.getMessage(),
					Toast.LENGTH_LONG);
		}

		@Override
		public void onCancel() {
			AppLog.showToast(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			AppLog.showToast(getApplicationContext(), "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG);
		}

	}
}
