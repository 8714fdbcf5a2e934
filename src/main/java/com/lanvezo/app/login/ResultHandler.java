/*
 * Runs on the main looper and dispatches task results by msg.what: 1 comes from LiveStreamTask, 2
 * from PlayUrlTask and 3 from EpgTask. Each case casts msg.obj to that task's request type and
 * calls its callback. A null callback is skipped silently, and codes 0, 4 and any others are
 * ignored.
 */
package com.lanvezo.app.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.app.login.callback.AuthCallback;
import com.lanvezo.app.login.callback.ChannelListCallback;
import com.lanvezo.app.login.callback.LoginCallback;
import com.lanvezo.app.login.request.ChannelRequest;
import com.lanvezo.app.login.request.LoginRequest;
import com.lanvezo.app.login.request.TokenRequest;

import java.util.ArrayList;

final class ResultHandler extends Handler
{
	final LoginManager manager;

	ResultHandler(LoginManager parent, Looper loop)
	{
		super(loop);
		manager = parent;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				break;
			case 1:
				ChannelRequest creq = (ChannelRequest) msg.obj;
				ChannelListCallback callback1 = creq.callback;
				ArrayList<Channel> list1 = creq.channels;

				if (callback1 != null)
				{
					// A null or empty list is reported through onError with manager.errorCode.
					// When fetchLiveStreams stopped before parsing, that code keeps its previous
					// value.
					if (list1 == null || list1.size() == 0)
					{
						callback1.onError(manager.errorCode);
					}
					else
					{
						callback1.onChannelsLoaded(list1);
					}
				}
				break;
			case 2:
				TokenRequest preq = (TokenRequest) msg.obj;
				LoginCallback callback2 = preq.callback;
				String code = preq.code;

				if (callback2 != null)
				{
					// An empty code means fetchPlayUrl produced no cached record.
					if (code == null || code.length() == 0)
					{
						callback2.onFailure();
					}
					else
					{
						callback2.onSuccess(code);
					}
				}
				break;
			case 3:
				LoginRequest lreq = (LoginRequest) msg.obj;
				AuthCallback callback3 = lreq.callback;
				// password carries the program URL that EpgTask found, empty when no extras key
				// matched.
				String token = lreq.password;

				if (callback3 != null)
				{
					if (token == null || token.length() == 0)
					{
						callback3.onFailure();
					}
					else
					{
						callback3.onSuccess(token);
					}
				}
				break;

			case 4:
				break;
			default:
				break;
		}

	}
}
