/*
 * Runs Weibo authorization as a screen and then binds the received account to the app's own
 * server. onCreate builds the views and calls authorize, which configures the shared Weibo
 * instance and starts the flow with messageHandler and an AuthListener. On success,
 * AuthListener.onComplete passes the result bundle to saveToken. saveToken stores the access
 * token, uid and expiry in fields, installs the token on Weibo.getInstance() and calls bindWeibo.
 * bindWeibo sends those three values to the server. On a success reply it follows the returned
 * friend ids, posts a first weibo and finishes the screen.
 */
package com.weibo.android.ui;

import android.annotation.SuppressLint;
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
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.SecondActivityTitleFragment;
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
public class AuthorizeActivity extends BaseSecondFragmentActivity  implements LocalUploadTask.Listener
{
	
	/**
	 * The only what value messageHandler acts on. It finishes this screen, and every other value
	 * goes straight to the base Handler.
	 */
	final static public int MSG_CLOSE = 1;

    //变量
	private static final String appKey = AppConstants.APP_KEY_VALUE;
	/**
	 * Both are applied through setupConsumerConfig on every authorize call. The secret is also the
	 * second argument of the WeiboToken built in saveToken.
	 */
	private static final String appSecret = AppConstants.APP_SECRET_VALUE;
	private static final String redirectUrl = AppConstants.REDIRECT_URL_VALUE;
	private Weibo weibo;
	private ImageButton backButton;

    private SecondActivityTitleFragment titleFragment;

	// 界面
	private TextView thirdButton;
	/**
	 * Empty until saveToken copies them from the authorization bundle. If a key is absent,
	 * Bundle.getString leaves the field null. bindWeibo is called only from saveToken, right after
	 * the copy.
	 */
	private String accessToken="";
	private String uid="";
	private String expiresIn="";

    // Message handler of this screen.
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOSE: {
                	AppLog.logDebug("授权界面消失了");
                	ActivityNavigator.finishActivity(AuthorizeActivity.this);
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
        // Registered with the base activity before authorize() hands the same handler to weibo.authorize.
        addHandler(messageHandler);
        // The layout must be set before the title fragment lookup and initViews, because both look
        // up views inside it.
        setContentView(R.layout.weibo_authorize_view);

        // title
        titleFragment = (SecondActivityTitleFragment) getSupportFragmentManager().findFragmentById(R.id.title);
        titleFragment.setTitleText("微博");

        // 初始化界面
        initViews();
        // 直接显示授权界面
      	authorize();
    }
    
	/**
	 * Looks up the back button and the retry text. Tapping the retry text calls authorize again,
	 * which reconfigures the shared instance and opens a new flow with a fresh AuthListener.
	 */
	private void initViews()
	{
        // back button
        backButton = (ImageButton) findViewById(R.id.BtnBack);
        // third button
        thirdButton = (TextView) findViewById(R.id.toThird);
        thirdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	authorize();
            }
        });
	}
    
    /**
     * Sets key, secret and redirect URL before the authorization starts. If Weibo.getInstance()
     * returns null, nothing happens and no message is shown.
     */
    private void authorize(){
		// The instance is fetched again on each call and kept in the weibo field, which bindWeibo
		// and UploadThread use later.
		weibo =Weibo.getInstance();
		if (null != weibo) {
			weibo.setupConsumerConfig(appKey, appSecret);
			weibo.setRedirectUrl(redirectUrl);
			// The flow is given messageHandler, whose only handled case, MSG_CLOSE, finishes this
			// screen.
			this.weibo.authorize(messageHandler, AuthorizeActivity.this, new AuthListener());
		}
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Runs on authorization success. Token and uid are set on Weibo.getInstance() before bindWeibo
     * starts the server request.
     */
    private void saveToken( Bundle values) {
	    accessToken=values.getString("access_token");
	    uid=values.getString("uid");
	    expiresIn=values.getString("expires_in");
		// The token pairs the received access token with the app secret, as the login screen and
		// the bind helper also do.
		WeiboToken token = new WeiboToken(accessToken,appSecret);
		Weibo.getInstance().setAccessToken(token);
		Weibo.getInstance().setUid(uid);
		bindWeibo();
	}
    
    /**
     * Swaps the back button background on press and release, and finishes the screen on click.
     * onTouch returns false, so the touch is not consumed and the click listener still fires.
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
            	ActivityNavigator.finishActivity(AuthorizeActivity.this);
            }
        });

    }
    
    /**
     * Only onComplete moves the flow forward. The three failure callbacks show a long toast and
     * leave the screen open, so the user can retry with the third button.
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
    
    /**
     * Callbacks for the status upload started by UploadThread. All three ignore their argument.
     */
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
	 * Shows the wait dialog, then sends the token, expiry and uid to the app server, with the
	 * reply handled by theHandler. The dialog is hidden only in the what 4 branch, so it stays up
	 * until such a reply arrives.
	 */
	private void bindWeibo(){
		showWaitDialog("正在绑定...");
		// A no-argument Handler binds to the looper of the thread that calls bindWeibo. That
		// thread handles the bind reply and any wb.follow results.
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
				    hideWaitDialog();
                    // Success path: follow the friend ids, post the first weibo from the reply
                    // data, then finish. The finish call runs whether or not the bundle steps run.
                    if (msg.arg1 == 0) {
                        CommUtils.showToast(AuthorizeActivity.this, "绑定成功");
                        Bundle b = msg.getData();
                        if (null != b) {
                            String sina_friend_ids = b.getString("sina_friend_ids");
                            WeiboUtils wb = new WeiboUtils(AuthorizeActivity.this);
                            // Passes this handler along, so any replies from wb.follow arrive in this
                            // same handleMessage.
                            wb.follow(sina_friend_ids, this);

                            String first_weibo_text = b.getString("first_weibo_text");
                            String first_weibo_pic = b.getString("first_weibo_pic");
                            // An exception from postWeibo is only printed, so the screen still
                            // finishes after a failed post.
                            try {
                                CommUtils.postWeibo(weibo, Weibo.getAppKey(), first_weibo_text, first_weibo_pic, new e());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        finish();
                    } else if (msg.arg1 == -1) {
                        // Any arg1 other than 0 or -1 hides the dialog but leaves the screen open
                        // with no toast.
                        finish();
                        CommUtils.showToast(AuthorizeActivity.this, "绑定失败,请重试");
                    }

                }
			}
		};
		String para_public = CommUtils.getCommonParams();
		WeiboApi mPHPRequester=new WeiboApi(null);
		// Each value is URL-encoded separately and joined with the common parameters. The whole
		// string then goes through encodeParams, so only action and format stay outside it. For
		// example, uid 123 ends up as uid=123 inside the encoded block.
		String formatpara ="wpf=sina&ats="+CommUtils.urlEncode(accessToken)+"&eid="+CommUtils.urlEncode(expiresIn)+"&uid="+CommUtils.urlEncode(uid) 
				+"&"
				+ para_public;
		String paraRealToken = "action=upUserWeiboAccessToken&" + CommUtils.encodeParams(formatpara);
		paraRealToken = paraRealToken+"&format=json";
		// Only the length of the request string is logged, not the token.
		AppLog.logDebug("up paraRealToken length="+paraRealToken.length());
		mPHPRequester.request(paraRealToken, theHandler);
	}
	
	/**
	 * Collects source, status and url into parameters and hands them to startUpload. It returns as
	 * soon as the thread is started.
	 */
	private  void postStatus(Weibo client, String source, String status, String url)
            throws MalformedURLException, IOException, WeiboException {
        WeiboParameters params = new WeiboParameters();
        params.add("source", source);
        params.add("status", status);
        params.add("url", url);
        startUpload(params);
    }
	

	private void startUpload(WeiboParameters params) {
	        // The request runs off the UI thread. Its results go to this activity's onComplete,
	        // onIOException and onError callbacks.
	        Thread uploadThread = new UploadThread(params);
	        uploadThread.setName("init data");
	        uploadThread.start();
    }

	/**
	 * Posts its parameters to statuses/upload_url_text.json under Weibo.serverUrl, using the
	 * activity's weibo client. The results are reported to the activity.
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
            e.upload(AuthorizeActivity.this, url, params, "POST", AuthorizeActivity.this);
        }
    }
}
