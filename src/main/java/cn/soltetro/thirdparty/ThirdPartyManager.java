package cn.soltetro.thirdparty;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.weibo.android.ui.AppConstants;

/**
 * Hands sign-in and share requests to the platform that serves them: QQ (friends, zone and
 * Tencent Weibo) through QQUtils, the Sina sign-in through the Weibo client's single sign-on. The
 * program holds no WeChat sign-in and no Sina or WeChat share of its own: such a sign-in is
 * reported failed and such a share as not made.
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
			if (handler != null) {
				handler.sendEmptyMessage(ThirdPartyBase.MSG_LOGIN_FAILED);
			}
		}
	}

	public void share(ShareMode mode, Handler handler, Activity activity, SharedData data) {
		if (mode == ShareMode.QQ || mode == ShareMode.QQZONE || mode == ShareMode.QQ_WB) {
			QQUtils qq = shareHandler instanceof QQUtils ? (QQUtils) shareHandler : new QQUtils(activity);
			shareHandler = qq;
			qq.share(mode, handler, activity, data);
		} else {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
