/*
 * A share screen that reads a platform name and extra content from the launching intent and sets
 * its titles to match. For Tencent Weibo it creates the SDK objects and starts a login when no
 * valid session exists. The done button calls publish, which sends the typed text followed by a
 * space and the intent content to Sina Weibo or Tencent Weibo, and then the screen closes. A
 * success from a send path calls TaskManager.doShareTask. Tencent results come back through
 * PublishListener, and the static qqAuth carries the login from onCreate to publish.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.task.TaskManager;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.weibo.android.ui.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToPlatformActivity extends BaseSecondFragmentActivity implements View.OnClickListener,
		IWeiboHandler.Response {
	/**
	 * 分享功能
	 */
    private EditText contentEdit;
    private ImageButton doneButton, cancelButton;
    private TextView titleView, metaView;
    private LinearLayout shareToWeiboLayout;
    private CheckBox shareToQQWeiboBox;
    
    private String platName;
    //分享腾讯微博时用
    private Tencent tencent;
    public static QQAuth qqAuth;
    private Weibo weibo = null;
    
    //分享新浪微博时用
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken accessToken;
    private IWeiboShareAPI weiboShareApi = null;
    
    private String content = "";
    
    /**
     * Listener for Sina Weibo open API requests. On completion it shows success and records the
     * share task before it looks at the body, so this path does not depend on the response
     * content.
     */
    private RequestListener shareListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
        	CommUtils.showToast(getApplicationContext(), "发送成功");
        	TaskManager.doShareTask(ShareToPlatformActivity.this);
            if (!TextUtils.isEmpty(response)) {
                // The prefix of the raw JSON picks the parser: a body that starts with a
                // "statuses" key is a list, and one that starts with "created_at" is a single
                // post.
                if (response.startsWith("{\"statuses\"")) {
                    // 调用 StatusList#parse 解析字符串成微博列表对象
                    StatusList statuses = StatusList.parse(response);
                    if (statuses != null && statuses.total_number > 0) {
                    	
                    }
                } else if (response.startsWith("{\"created_at\"")) {
                    // 调用 Status#parse 解析字符串成微博对象
                    Status status = Status.parse(response);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Parses the error details from the exception message; the user sees only a generic
            // failure toast.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            CommUtils.showToast(getApplicationContext(), "发送失败");
        }

    };
   
    private AlertDialog alertDialog = null;
    
    

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_view);
        contentEdit = (EditText) findViewById(R.id.etEdit);
        titleView = (TextView)findViewById(R.id.title);
        metaView = (TextView)findViewById(R.id.meta);
        doneButton = (ImageButton) findViewById(R.id.btn_done);
        shareToWeiboLayout = (LinearLayout)findViewById(R.id.shareToWeibo);
        shareToQQWeiboBox = (CheckBox)findViewById(R.id.shareToQQWeibo);
        doneButton.setOnClickListener(this);
        cancelButton = (ImageButton)findViewById(R.id.Button_Cancel);
        cancelButton.setOnClickListener(this);
        Intent intent = getIntent();
        platName = intent.getStringExtra("platName");
        content = intent.getStringExtra("content");
        // platName is null when the extra is absent. The null check here and the constant-first
        // equals below keep that case from throwing, and it leaves the default layout text in
        // place.
        if(platName != null && platName.equals(AppConstants.SINA_NAME_KEY)){
        	shareToWeiboLayout.setVisibility(View.GONE);
        	titleView.setText("新浪微博");
        	metaView.setText("分享至新浪微博");
        }else if(AppConstants.TENCENT_NAME_KEY.equals(platName)){
        	shareToWeiboLayout.setVisibility(View.GONE);
        	titleView.setText("腾讯微博");
        	metaView.setText("分享至腾讯微博");
        	// The Tencent branch hides the weibo checkbox row and creates the SDK instances.
        	// qqAuth is static and is assigned here, so publish can later check its session.
        	tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        	qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			// 用来校验是否已经授权，如果之前登录过，则不需要重复登录
            if (qqAuth == null) {
            	qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			}
            // A session counts as valid only when the token is valid and an open id is present.
            // Otherwise a login with scope "all" starts, and its listener only shows toasts.
            boolean isSessionValid = qqAuth.isSessionValid()
                    && qqAuth.getQQToken().getOpenId() != null;
            if (!isSessionValid) {
                IUiListener listener = new IUiListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onComplete(Object response) {
                    	CommUtils.showToast(ShareToPlatformActivity.this, "登录成功");
                    }

                    @Override
                    public void onError(UiError e) {
                        AppLog.showToast(ShareToPlatformActivity.this, getString(R.string.LoginFaild), 1);
                    }

                };
                tencent.login(ShareToPlatformActivity.this, "all", listener);
            }            
        }
        playInfo();
    }
    
    /**
     * 判断分享网络电台或网络自动的节目名
     */
    private void playInfo() {
    	// Reads what is playing by play type. Type 2 takes the logo and name from an album chapter
    	// list, plus the url of the chapter at playIndex. Type 3 takes the logo of a non-local
    	// audio item. Any other type leaves the values null.
    	PlayerManager mgr = PlayerManager.getInstance();
    	String logo = null;
    	String name = null;
    	String url = null;
    	switch (mgr.getPlayType()) {
		case 2:
			BaseListData listData = mgr.getPlayList();
			if(listData instanceof AlbumChaptersListData)
			{
				AlbumChaptersListData albumdata = (AlbumChaptersListData)listData;
				logo = albumdata.album.logo;
				name = albumdata.album.name;
				// playIndex must be inside mList's bounds, or get throws.
				url = albumdata.mList.get(albumdata.playIndex).url;
			}
			break;
		case 3:
			// Play type 3 is treated as an AodData; the cast throws if the current data has
			// another class.
			AodData aodData = (AodData) mgr.getCurPlayData();
			if (!aodData.isLocalFile()) {
				logo = aodData.logo;
				BaseListData data = mgr.getPlayList();
				if(data instanceof AodListData){
					AodListData aoddata = (AodListData)data;
				}
			}
			break;
		default:
			break;
		}
		
	}

    

    /**
     * Handles the JSON result of a Tencent Weibo send. A ret of 0 is success. A ret of 100030 with
     * reAuthEnabled re-authorizes with the stored scope. publish passes reAuthEnabled as false, so
     * sends made from there never re-authorize.
     */
    private class PublishListener extends BaseUIListener  {
        private String scope = "all";
        private Boolean reAuthEnabled = false;
        private Activity activity;

        public PublishListener(String scope, boolean reAuthEnabled,
                Activity activity) {
            super(activity);
            this.scope = scope;
            this.reAuthEnabled = reAuthEnabled;
            this.activity = activity;
        }

        @Override
        public void onComplete(Object response) {
            final Activity owner = ShareToPlatformActivity.this;
            String id = null;
            try {
				JSONObject json = (JSONObject) response;
				// getInt throws JSONException when "ret" is missing, and the catch below logs it
				// without showing a toast.
				int ret = json.getInt("ret");
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					if (data.has("id")) {
						id = data.getString("id");
					}
				}
				if (ret == 0) {// 调用成功
					CommUtils.showToast(activity, "发布成功");
					TaskManager.doShareTask(ShareToPlatformActivity.this);
				} else if (ret == 100030 && reAuthEnabled) {// 需要重新授权
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
									ShareToPlatformActivity.this);
							mQQAuth.reAuth(owner, scope, new BaseUIListener(activity));
						}
					};
					// Posts the re-authorization to the UI thread, so the SDK starts its flow
					// there whichever thread delivered this callback.
					ShareToPlatformActivity.this.runOnUiThread(runnable);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

        }

    }
    
    /**
     * Builds the post as the edit text, a space, then the intent content. Typing "Nice" with
     * content "song" gives "Nice song", and an empty edit gives " song". platName must be
     * non-null, because equals is called on it.
     */
    public void publish(String platName) {  
        String text = contentEdit.getText().toString();
        if (platName.equals(AppConstants.SINA_NAME_KEY)) {
        	if ("".equals(contentEdit.getText().toString())) {
        		CommUtils.sendSinaWeibo(com.weibo.net.Weibo.getInstance(), com.weibo.net.Weibo.getAppKey(), text + " "+ content, new com.weibo.net.e());
			}else {
				CommUtils.sendSinaWeibo(com.weibo.net.Weibo.getInstance(), com.weibo.net.Weibo.getAppKey(), text + " "+ content, new com.weibo.net.e());
			}
			// This toast and the share task run right after sendSinaWeibo returns, without waiting
			// for a server reply.
			Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
			TaskManager.doShareTask(ShareToPlatformActivity.this);
		}else if (platName.equals(AppConstants.TENCENT_NAME_KEY)) {
			// qqAuth is only set by onCreate's Tencent branch. If it is null or its session has
			// expired, the user is asked to log in and nothing is sent.
			boolean isSessionValid = qqAuth != null && qqAuth.isSessionValid();
			if (!isSessionValid) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			}else {
				// Creates a new Weibo client on each publish from the current QQ token.
				weibo = new Weibo(ShareToPlatformActivity.this, qqAuth.getQQToken());
				if ("".equals(contentEdit.getText().toString())) {
					weibo.sendText(text + " "+ content, new ShareToPlatformActivity.PublishListener("add_t", false,
							ShareToPlatformActivity.this));				
				}else {
					weibo.sendText(text + " "+ content, new ShareToPlatformActivity.PublishListener("add_t", false,
							ShareToPlatformActivity.this));	
				}
			}
		}
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			// The activity finishes right after publish starts the send, so results arrive only as
			// toasts.
			publish(platName);
			ShareToPlatformActivity.this.finish();
			break;
		case R.id.Button_Cancel:
			ShareToPlatformActivity.this.finish();
			break;
		default:
			break;
		}
	}

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Sina share SDK codes: 0 shows success and 2 shows failure. Any other code, such as 1,
        // shows nothing here.
        switch (baseResp.errCode) {
        case 0:
        	CommUtils.showToast(getApplicationContext(), "分享成功");
            break;
        case 2:
        	CommUtils.showToast(getApplicationContext(), "分享失败");
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        
    }
}
