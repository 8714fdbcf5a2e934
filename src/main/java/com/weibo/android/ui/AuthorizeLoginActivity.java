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
import com.weibo.net.a_2;
import com.weibo.net.c_2;
import com.weibo.net.l;
import com.weibo.net.n;
import com.weibo.net.o;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Suppresses the lint warning for the anonymous Handler below, which holds a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class AuthorizeLoginActivity extends BaseSecondFragmentActivity  implements c_2.a_2
{
	
	final static public int MSG_CLOSE = 1;

    //变量
	private static final String appKey = AppConstants.APP_KEY_VALUE;
	private static final String appSecret = AppConstants.APP_SECRET_VALUE;
	private static final String redirectUrl = AppConstants.REDIRECT_URL_VALUE;
	private l weibo;
	private ImageButton backButton;
	private SharedPreferences prefs;

    private SecondActivityTitleFragment titleFragment;

	// 界面
	private TextView thirdButton;

    // Message handler of this screen.
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
        // Uses the application context, so the preferences are not tied to this activity's
        // lifetime.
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
        thirdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	authorize();
            }
        });
	}
    
    /**
     * Sets key, secret and redirect URL, then starts the flow. If l.i() returns null, nothing
     * happens and no message is shown.
     */
    private void authorize(){
		weibo =l.i();
		if (null != weibo) {
			weibo.a(appKey, appSecret);
			weibo.h(redirectUrl);
			this.weibo.a(messageHandler, AuthorizeLoginActivity.this, new AuthListener());
		}
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Unlike the bind flow, this keeps the token only in locals and sends no request. It installs
     * token and uid on l.i() and leaves the wait dialog up until message 1330 arrives.
     */
    private void saveToken( Bundle values) {
		String accessToken=values.getString("access_token");
		String uid=values.getString("uid");
		values.getString("expires_in");
		a_2 token = new a_2(accessToken,appSecret);
		l.i().a(token);
		l.i().e(uid);
		showWaitDialog("正在登录和我看...");
	}
    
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
    			// Returning false leaves the event unconsumed, so the click listener below still
    			// fires.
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
    
	private  void postStatus(l client, String source, String status, String url)
            throws MalformedURLException, IOException, WeiboException {
        o params = new o();
        params.a("source", source);
        params.a("status", status);
        params.a("url", url);
        startUpload(params);
    }
	

	private void startUpload(o params) {
	        Thread uploadThread = new UploadThread(params);
	        uploadThread.setName("init data");
	        uploadThread.start();
    }
    
    /**
     * Callbacks for the request started in UploadThread. Responses and failures are ignored.
     */
    @Override
    public void a(String response) {
    }

    @Override
    public void a(IOException e) {
    }

    @Override
    public void a(WeiboException e) {
    }

	private class UploadThread extends Thread {
        o params;

        public UploadThread(o params) {
            this.params = params;
        }

        public void run() {
            String url = l.a + "statuses/upload_url_text.json";
            CommUtils.getProxy();
            c_2 e = new c_2(weibo);
            e.a(AuthorizeLoginActivity.this, url, params, "POST", AuthorizeLoginActivity.this);
        }
    }
    
    /**
     * Success saves the token. Error, cancel and exception only toast and keep the screen open, so
     * the third button can retry.
     */
    class AuthListener implements n {

		@Override
		public void a(Bundle values) {
			// 保存Token, Token和uid三项赋值
			saveToken(values);
		}

		@Override
		public void a(DialogError e) {
			AppLog.showToast(getApplicationContext(), "Auth error : " + e.getMessage(),
					Toast.LENGTH_LONG);
		}

		@Override
		public void a() {
			AppLog.showToast(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG);
		}

		@Override
		public void a(WeiboException e) {
			AppLog.showToast(getApplicationContext(), "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG);
		}

	}
}
