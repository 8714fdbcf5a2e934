/*
 * Wraps the Tencent SDK for QQ login and for sharing to QQ, Qzone and QQ weibo. Login starts as
 * soon as setHandler is called, and the hosting activity must pass each onActivityResult to handle
 * as (requestCode, resultCode, data) so the SDK can deliver results to loginListener or
 * shareListener. A completed login stores the token, fetches the profile into the inherited
 * avatarUrl, nickName and gender fields and reports through sendLoginResult; failures and cancels
 * are sent as messages. share builds the parameters for each mode and, for weibo, logs in first
 * when needed.
 */
package cn.soltetro.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.soltetro.protocol.DjData;
import cn.soltetro.task.TaskManager;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.tencent.connect.UserInfo;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.android.ui.AppConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录分享类
 */
public class QQUtils extends ThirdPartyBase implements Handler.Callback, ShareProvider {
    private Tencent tencent;
    /**
     * Receives login results from handle; share replaces it in the weibo path, so a login started
     * there ends in sendWeibo instead of the profile fetch.
     */
    private IUiListener loginListener;
    private UserInfo mInfo;

    public QQUtils(Context context) {
        this.context = context;
        initTencent();
    }

    private void initTencent() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    @Override
    protected void setHandler(Handler handler) {
        super.setHandler(handler);
        // Each call builds a new listener and starts a fresh login, so setHandler also triggers
        // login; context must be an Activity or the cast below throws ClassCastException.
        loginListener = new IUiListener() {
            @Override
            public void onCancel() {
                QQUtils.this.sendEmptyMessage(MSG_LOGIN_CANCELLED);
                AppLog.logTrace("QQUtils login onCancel");
            }

            @Override
            public void onComplete(Object obj) {
                AppLog.logTrace("QQUtils login onComplete");
                saveAccessToken((JSONObject) obj);
                fetchQQUserInfo();
            }

            @Override
            public void onError(UiError e) {
                AppLog.logTrace("QQUtils login onError errdetail : " + e.errorDetail);
                Message msg = new Message();
                msg.what = MSG_LOGIN_FAILED;
                // The SDK error code travels in obj of a MSG_LOGIN_FAILED message.
                msg.obj = e.errorCode;
                QQUtils.this.sendMessage(msg);
            }
        };
        boolean loginResult = tencent.login((Activity) context, "all", loginListener);
        AppLog.logTrace("QQUtils login result  : " + loginResult);
    }

    /**
     * Applies the token to the Tencent instance only when access_token, expires_in and openid are
     * all non-empty; a missing key throws, the exception is swallowed, and the session stays
     * unchanged.
     */
    private void saveAccessToken(JSONObject obj) {
        try {
            String accessToken = obj.getString("access_token");
            String expires_in = obj.getString("expires_in");
            String openId = obj.getString("openid");
            if(!(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expires_in)
                    || TextUtils.isEmpty(openId))) {
                tencent.setAccessToken(accessToken, expires_in);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void handle(Object... args) {
        super.handle(args);
        // Expects args as requestCode, resultCode, Intent; null or empty args are ignored, and
        // other request codes fall through untouched.
        if(args == null || args.length <= 0) {
            return;
        }
        int requestCode = (Integer) args[0];
        // 登录请求码
        if(requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, (Integer) args[1], (Intent) args[2], loginListener);
        } else if(requestCode == 10103 ||
                requestCode == 10104 ||
                requestCode == 11104) {
            // 分享请求码
            Tencent.onActivityResultData(requestCode, (Integer) args[1], (Intent) args[2], shareListener);
        }
    }

    private void fetchQQUserInfo() {
        // Needs the token saved by saveAccessToken; without a valid session nothing is requested
        // and only a trace is logged.
        if(tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    AppLog.logTrace("QQUtils getQQUserInfo onError  : " + e.errorDetail);
                    Message msg = new Message();
                    msg.what = MSG_LOGIN_FAILED;
                    msg.obj = e.errorCode;
                    QQUtils.this.sendMessage(msg);
                }

                @Override
                public void onComplete(Object obj) {
                    AppLog.logTrace("QQUtils getQQUserInfo onComplete  : " + obj);
                    JSONObject response = (JSONObject) obj;
                    // Prefers figureurl_qq_2 and falls back to figureurl_qq_1 when it is empty.
                    QQUtils.this.avatarUrl = JsonUtils.getString(response, "figureurl_qq_2");
                    if(TextUtils.isEmpty(QQUtils.this.avatarUrl)) {
                        QQUtils.this.avatarUrl = JsonUtils.getString(response, "figureurl_qq_1");
                    }
                    QQUtils.this.nickName = JsonUtils.getString(response, "nickname");
                    // Only the exact value 男 becomes male; anything else becomes female.
                    if(JsonUtils.getString(response, "gender").equals("男")) {
                        QQUtils.this.gender = "male";
                    } else {
                        QQUtils.this.gender = "female";
                    }
                    // Reports the login with the platform tag qq plus the current access token and
                    // open id.
                    QQUtils.this.sendLoginResult("qq", tencent.getQQToken().getAccessToken(),
                            tencent.getQQToken().getOpenId());
                }

                @Override
                public void onCancel() {
                    AppLog.logTrace("QQUtils getQQUserInfo onCancel ");
                    QQUtils.this.sendEmptyMessage(MSG_LOGIN_CANCELLED);
                }
            };
            mInfo = new UserInfo(context, tencent.getQQToken());
            mInfo.getUserInfo(listener);
            AppLog.logTrace("QQUtils getQQUserInfo start");
        } else {
            AppLog.logTrace("QQUtils getQQUserInfo else " + (tencent != null) + (tencent.isSessionValid()));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Used by every share mode and by the weibo send; success requires a JSON response whose ret
     * is 0, which also runs TaskManager.doShareTask, and anything else shows the failure toast.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object obj) {
            if(obj != null) {
                try {
                    // Parses obj's string form instead of casting it, so any object whose toString
                    // is JSON works; parse errors fall through to the failure toast.
                    JSONObject response = new JSONObject(obj.toString());
                    if(response != null) {
                        int ret = JsonUtils.getInt(response, "ret");
                        if(ret == 0) {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                            TaskManager.doShareTask(QQUtils.this.context);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void share(ShareMode shareMode, Handler sharehandler, Activity activity, SharedData shareData) {
        // Qzone gets req_type 1 and a list of image URLs; an empty share_url or image_url is
        // replaced by the app's download page or default image.
        if(shareMode == ShareMode.QQZONE) {
            Bundle shareParams = new Bundle();
            shareParams.putInt("req_type", 1);
            shareParams.putString("title", shareData.title);
            shareParams.putString("summary", shareData.subTitle);
            if(!"".equals(shareData.share_url)) {
                shareParams.putString("targetUrl",
                        shareData.share_url);
            } else {
                shareParams.putString("targetUrl",
                        AppConstants.DOWNLOAD_PAGE_URL);
            }
            ArrayList<String> imageUrls = new ArrayList<String>();
            if ("".equals(shareData.image_url)) {
                imageUrls.add(AppConstants.DEFAULT_IMAGE_URL);
            } else {
                imageUrls.add(shareData.image_url);
            }
            shareParams.putStringArrayList("imageUrl", imageUrls);

            tencent.shareToQzone(activity, shareParams, shareListener);
        } else if(shareMode == ShareMode.QQ) {
            Bundle params = new Bundle();
            // With a non-empty share_url, QQ gets req_type 1 and that URL as target; without one
            // it gets req_type 2, the download page as target, and play_url as audio_url when
            // play_url is not the empty string.
            if (!TextUtils.isEmpty(shareData.share_url)) {
                params.putInt("req_type", 1);
                params.putString("title", shareData.title);
                params.putString("summary",  shareData.subTitle);
                if ("".equals(shareData.image_url)) {
                    params.putString("imageUrl", AppConstants.DEFAULT_IMAGE_URL);
                } else {
                    params.putString("imageUrl", shareData.image_url);
                }
                if(TextUtils.isEmpty(shareData.share_url)){
                    params.putString("targetUrl", AppConstants.DOWNLOAD_PAGE_URL);
                } else {
                    params.putString("targetUrl", shareData.share_url);
                }
                params.putInt("cflag", 0);
            } else {
                params.putInt("req_type", 2);
                params.putString("title", shareData.title);
                params.putString("summary",  shareData.subTitle);
                if(!TextUtils.isEmpty(shareData.share_url)) {
                    params.putString("targetUrl", shareData.play_url);
                } else {
                    params.putString("targetUrl", AppConstants.DOWNLOAD_PAGE_URL);
                }
                if("".equals(shareData.image_url)) {
                    params.putString("imageUrl", AppConstants.DEFAULT_IMAGE_URL);
                } else {
                    params.putString("imageUrl", shareData.image_url);
                }
                if(!"".equals(shareData.play_url)) {
                    params.putString("audio_url", shareData.play_url);
                }
                params.putInt("cflag", 0);
            }
            tencent.shareToQQ(activity, params, shareListener);
        } else if (shareMode == ShareMode.QQ_WB) {
            // The weibo text is longStr, cut for DjData items to its first 34 characters plus ...,
            // then followed directly by share_url; for example, a 50-character longStr becomes 34
            // characters, then ..., then the URL.
            shareText = shareData.longStr;
            if (shareData.baseData instanceof DjData) {
                if (shareText.length() > 34) {
                    shareText = shareText.substring(0, 34) + "...";
                }
            }
            shareText += shareData.share_url;
            // With a valid session and open id the text is sent at once; otherwise a login runs
            // first, and sendWeibo follows only if saveAccessToken left a usable session.
            if(isLoggedIn()) {
                sendWeibo();
            } else {
                // Replacing the field matters because handle routes the login request code to
                // whatever loginListener holds at that moment.
                loginListener = new IUiListener() {

                    @Override
                    public void onError(UiError paramUiError) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(Object obj) {
                        saveAccessToken((JSONObject) obj);
                        if(isLoggedIn()) {
                            sendWeibo();
                        } else {
                            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                };
                // context is cast to Activity here too; login results reach the new listener only
                // after the activity forwards them to handle.
                boolean loginResult = tencent.login((Activity) context, "all", loginListener);
                AppLog.logTrace("QQUtils share2Tweet  login " + loginResult);
            }
        }
    }

    /**
     * Set by share before sendWeibo reads it; holds the most recently composed weibo text.
     */
    private String shareText = "";

    private void sendWeibo() {
        Weibo weibo = new Weibo(context, tencent.getQQToken());
        // Weibo results reuse shareListener, so its ret check and toasts apply to weibo posts too.
        weibo.sendText(shareText, shareListener);
    }

    private boolean isLoggedIn() {
        // Besides a valid session, the open id must be set, which saveAccessToken only does when
        // all three token fields are present.
        return tencent != null && tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null;
    }
}
