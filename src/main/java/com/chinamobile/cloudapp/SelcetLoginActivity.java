/*
 * Offers login through WeChat, QQ, Sina Weibo or a separate radio-account screen. Each third-party
 * tap shows a wait dialog and asks UserManager to log in with the matching LoginMode, passing
 * loginHandler. That handler later receives the outcome codes, hides the dialog, and shows a toast
 * or closes the screen. Sina's SSO flow also needs the SsoHandler kept here so onActivityResult
 * can pass results to it. A broadcast with action "android.login.action.state" closes the screen,
 * and onDestroy unregisters that receiver.
 */
package com.chinamobile.cloudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.thirdparty.ThirdPartyBase;
import cn.soltetro.thirdparty.ThirdPartyManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class SelcetLoginActivity extends BaseSecondFragmentActivity
{
    private LinearLayout qqLoginLayout;
    private LinearLayout wechatLoginLayout;
    private LinearLayout sinaLoginLayout;

    private TextView radioLoginText;
    private SsoHandler ssoHandler;
    private BroadcastReceiver loginReceiver;

    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog);
        this.mCurActivityShowMenu.add(Integer.valueOf(R.id.menu_set));
        this.mCurActivityShowMenu.add(Integer.valueOf(R.id.menu_exit));
        initTitleBar();
        setTitle(R.string.activty_title_login);

        qqLoginLayout = (LinearLayout) findViewById(R.id.qq_login);
        wechatLoginLayout = (LinearLayout) findViewById(R.id.wechat_login);
        sinaLoginLayout = (LinearLayout) findViewById(R.id.sina_login);
        radioLoginText = (TextView) findViewById(R.id.radio_login);
        // 微信登陆
        wechatLoginLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	showWaitDialog("登录中...");
                // WeChat is the only mode called with a null activity; QQ and Sina receive this
                // activity.
                UserManager.getInstance().loginByMode(loginHandler, LoginMode.WECHAT, null);
            }
        });

        // QQ登陆
        qqLoginLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	showWaitDialog("登录中...");
                UserManager.getInstance().loginByMode(loginHandler, LoginMode.QQ, SelcetLoginActivity.this);
            }
        });

        // 新浪微博登陆
        sinaLoginLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	showWaitDialog("登录中...");
                UserManager.getInstance().loginByMode(loginHandler, LoginMode.SINA, SelcetLoginActivity.this);
                // Read after loginByMode and kept so onActivityResult can hand the Sina
                // authorization result back. It stays null until a Sina tap.
                ssoHandler = ThirdPartyManager.getInstance().getSsoHandler();
            }
        });

        //电台登陆
        radioLoginText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ActivityNavigator.openLogin(SelcetLoginActivity.this);
            }
        });
        // This only builds the receiver; the registerReceiver call below subscribes it. onDestroy
        // relies on loginReceiver being set in order to unregister it.
        registerLoginReceiver();
    	IntentFilter intentFilter = new IntentFilter("android.login.action.state");
    	registerReceiver(loginReceiver, intentFilter);
    }
    
    private void registerLoginReceiver(){
    	if (loginReceiver == null){
    		loginReceiver = new BroadcastReceiver(){
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// Any broadcast matching the filter closes the screen; the intent contents are
					// not read.
					finish();
				}
    			
    		};
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (loginReceiver != null){
    		unregisterReceiver(loginReceiver);
    	}
    	
    }

    private Handler loginHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            // super.dispatchMessage runs any Runnable callback or handleMessage before the switch
            // below.
            super.dispatchMessage(msg);
            // Messages that arrive after finish() are dropped, so no dialog or toast is shown on a
            // closing screen.
            if (isFinishing())
            {
                return;
            }

            // Every message hides the wait dialog first. Codes not listed below leave it hidden
            // with no toast.
            hideWaitDialog();
            switch (msg.what)
            {
	            case ThirdPartyBase.MSG_LOGIN_OK:
            		AppLog.logTrace("SelcetLoginActivity UserLoginUtils.MSG_WHAT_OK");
	            	// The first-stage success re-opens the wait dialog instead of finishing, so
	            	// the screen stays up until code 6010001 arrives.
	            	showWaitDialog("获取用户信息...");
	            	break;
                case 6010001:
                	AppLog.logTrace("SelcetLoginActivity UserManager.MSG_LOGIN_OK");
                	Toast.makeText(SelcetLoginActivity.this, R.string.LoginSucceed, Toast.LENGTH_SHORT)
                        .show();
                	finish();
                	break;
                case ThirdPartyBase.MSG_LOGIN_FAILED:
                // ThirdPartyBase.MSG_LOGIN_FAILED and 6010002 share the same failure toast.
                case 6010002:
                    Toast.makeText(SelcetLoginActivity.this, R.string.LoginFaild, Toast.LENGTH_SHORT)
                        .show();
                    break;
                case ThirdPartyBase.MSG_LOGIN_CANCELLED:
                    Toast.makeText(SelcetLoginActivity.this, R.string.LoginCancel, Toast.LENGTH_SHORT)
                        .show();
                    break;
                case 608008:
                    Toast.makeText(SelcetLoginActivity.this, R.string.wx_non_api, Toast.LENGTH_SHORT)
                        .show();
                    break;
                case 608009:
                    Toast.makeText(SelcetLoginActivity.this, R.string.wx_no_install, Toast.LENGTH_SHORT)
                        .show();
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwarded before super so the Sina SDK sees the result. Skipped when no Sina login was
        // started.
        if (ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
