package cn.soltetro.thirdparty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * A platform sign-in: it reports to the handler given by setHandler. Its result message
 * (MSG_LOGIN_OK) carries the platform name, token, open id and the profile it read; failure is
 * MSG_LOGIN_FAILED, cancel MSG_LOGIN_CANCELLED.
 */
public abstract class ThirdPartyBase {
	public static final int MSG_LOGIN_OK = 609001;
	public static final int MSG_LOGIN_FAILED = 609002;
	public static final int MSG_LOGIN_CANCELLED = 609003;

	protected Context context;
	protected Handler handler;
	protected String avatarUrl = "";
	protected String nickName = "";
	protected String gender = "";

	/** Starts the sign-in; its result goes to handler. */
	protected void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Takes an activity result (requestCode, resultCode, data) meant for the platform. */
	public void handle(Object... args) {
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	protected void sendEmptyMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	protected void sendLoginResult(String mode, String token, String openId) {
		Message msg = new Message();
		msg.what = MSG_LOGIN_OK;
		Bundle bundle = new Bundle();
		bundle.putString("mode", mode);
		bundle.putString("token", token);
		bundle.putString("oid", openId);
		bundle.putString("nickName", nickName);
		bundle.putString("sex", gender);
		bundle.putString("headPhoto", avatarUrl);
		msg.setData(bundle);
		sendMessage(msg);
	}
}
