package cn.soltetro.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.soltetro.task.TaskManager;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.android.ui.AppConstants;

/**
 * Hands sign-in and share requests to the platform that serves them: QQ (friends, zone and
 * Tencent Weibo) through QQUtils, the Sina sign-in through the Weibo client's single sign-on, the
 * WeChat sign-in and the WeChat shares (chat, moments) through the WeChat client, the Sina share
 * through the Weibo client. A missing WeChat client is told to the caller's handler as 608009, a
 * missing Weibo client as 6080091. WeChat answers into wxapi.WXEntryActivity, which hands the
 * answer to getWeChatHandler(): a sign-in reports MSG_LOGIN_OK with mode "wechat", the token and
 * the user name as the open id; a share shows its outcome as QQ's does. Weibo answers a share into
 * SinaShare.
 */
public class ThirdPartyManager {

	private static ThirdPartyManager instance = null;

	public static synchronized ThirdPartyManager getInstance() {
		if (instance == null) {
			instance = new ThirdPartyManager();
		}
		return instance;
	}

	private ThirdPartyBase loginHandler = null;
	private ShareProvider shareHandler = null;
	private SsoHandler ssoHandler = null;
	private IWXAPIEventHandler weChatHandler = null;

	/** The sign-in under way, for the activity result it waits for. */
	public ThirdPartyBase getLoginHandler() {
		return loginHandler;
	}

	/** The platform of the last share, for the activity result it waits for. */
	public ShareProvider getShareHandler() {
		return shareHandler;
	}

	/** The Sina authorisation under way, null when none was started. */
	public SsoHandler getSsoHandler() {
		return ssoHandler;
	}

	/** Takes WeChat's answer to the last WeChat sign-in or share, null when none was started. */
	public IWXAPIEventHandler getWeChatHandler() {
		return weChatHandler;
	}

	public void login(final Handler handler, LoginMode mode, Activity activity) {
		if (mode == LoginMode.QQ) {
			QQUtils qq = new QQUtils(activity);
			loginHandler = qq;
			qq.setHandler(handler);
		} else if (mode == LoginMode.SINA) {
			loginHandler = null;
			ssoHandler = new SsoHandler(activity, new AuthInfo(activity, AppConstants.APP_KEY_VALUE,
					AppConstants.REDIRECT_URL_VALUE, AppConstants.WEIBO_SCOPE));
			ssoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					Message msg = handler.obtainMessage(ThirdPartyBase.MSG_LOGIN_OK);
					Bundle data = new Bundle();
					data.putString("mode", "sina_weibo");
					data.putString("token", values.getString("access_token"));
					data.putString("oid", values.getString("uid"));
					data.putString("nickName", "");
					data.putString("sex", "");
					data.putString("headPhoto", "");
					msg.setData(data);
					handler.sendMessage(msg);
				}

				@Override
				public void onWeiboException(WeiboException e) {
					handler.sendEmptyMessage(ThirdPartyBase.MSG_LOGIN_FAILED);
				}

				@Override
				public void onCancel() {
					handler.sendEmptyMessage(ThirdPartyBase.MSG_LOGIN_CANCELLED);
				}
			});
		} else {
			loginHandler = null;
			IWXAPI wx = weChat(activity != null ? activity : SolteTroApplication.mContext, handler);
			if (wx == null) {
				return;
			}
			weChatHandler = new IWXAPIEventHandler() {
				@Override
				public void onResp(BaseResp resp) {
					if (resp.errCode == 0 && resp instanceof SendAuth.Resp) {
						Message msg = handler.obtainMessage(ThirdPartyBase.MSG_LOGIN_OK);
						Bundle data = new Bundle();
						data.putString("mode", "wechat");
						data.putString("token", ((SendAuth.Resp) resp).token);
						data.putString("oid", ((SendAuth.Resp) resp).userName);
						data.putString("nickName", "");
						data.putString("sex", "");
						data.putString("headPhoto", "");
						msg.setData(data);
						handler.sendMessage(msg);
					} else if (resp.errCode == -2) {
						handler.sendEmptyMessage(ThirdPartyBase.MSG_LOGIN_CANCELLED);
					} else {
						handler.sendEmptyMessage(ThirdPartyBase.MSG_LOGIN_FAILED);
					}
				}
			};
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			if (!wx.sendReq(req)) {
				handler.sendEmptyMessage(ThirdPartyBase.MSG_LOGIN_FAILED);
			}
		}
	}

	public void share(ShareMode mode, Handler handler, final Activity activity, SharedData data) {
		if (mode == ShareMode.QQ || mode == ShareMode.QQZONE || mode == ShareMode.QQ_WB) {
			QQUtils qq = shareHandler instanceof QQUtils ? (QQUtils) shareHandler : new QQUtils(activity);
			shareHandler = qq;
			qq.share(mode, handler, activity, data);
		} else if (mode == ShareMode.SINA) {
			IWeiboShareAPI weibo = WeiboShareSDK.createWeiboAPI(activity, AppConstants.APP_KEY_VALUE);
			if (!weibo.isWeiboAppInstalled()) {
				handler.sendEmptyMessage(6080091);
				return;
			}
			SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
			req.multiMessage = new WeiboMultiMessage();
			req.multiMessage.textObject = new TextObject();
			req.multiMessage.textObject.text = data.longStr + data.share_url;
			if (!weibo.sendRequest(activity, req)) {
				Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			IWXAPI wx = weChat(activity, handler);
			if (wx == null) {
				return;
			}
			weChatHandler = new IWXAPIEventHandler() {
				@Override
				public void onResp(BaseResp resp) {
					// As QQ's shares: done also counts the share task.
					if (resp.errCode == 0) {
						Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
						TaskManager.doShareTask(activity);
					} else if (resp.errCode == -2) {
						Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
			};
			WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(
					"".equals(data.share_url) ? AppConstants.DOWNLOAD_PAGE_URL : data.share_url));
			message.title = data.title;
			message.description = data.subTitle;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = message;
			req.scene = mode == ShareMode.WECHATRINF ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			if (!wx.sendReq(req)) {
				Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** The WeChat client, or null when it is not installed (told to handler as 608009). */
	private static IWXAPI weChat(Context context, Handler handler) {
		IWXAPI wx = WXAPIFactory.createWXAPI(context, AppConstants.WX_APP_ID, true);
		if (!wx.isWXAppInstalled()) {
			handler.sendEmptyMessage(608009);
			return null;
		}
		return wx;
	}
}
