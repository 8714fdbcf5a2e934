package cn.soltetro.thirdparty;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Hands sign-in and share requests to the platform that serves them. QQ (friends, zone and
 * Tencent Weibo) goes through QQUtils; the program holds no Sina or WeChat sign-in of its own,
 * so such a sign-in is reported failed and such a share as not made.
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

	public void login(Handler handler, LoginMode mode, Activity activity) {
		if (mode == LoginMode.QQ) {
			QQUtils qq = new QQUtils(activity);
			loginHandler = qq;
			qq.setHandler(handler);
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
