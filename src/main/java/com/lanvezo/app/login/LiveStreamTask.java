/*
 * Fetches the live streams for a video id and fdn code off the main thread through
 * LoginManager.fetchLiveStreams. The list, id and callback go into a ChannelRequest posted as
 * message 1 to the manager's uiHandler, where ResultHandler hands the channels, or
 * manager.errorCode, to the ChannelListCallback.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.callback.ChannelListCallback;
import com.lanvezo.app.login.request.ChannelRequest;

import java.util.ArrayList;

final class LiveStreamTask extends AsyncTask
{
	final ChannelListCallback	callback;
	final String				vid;
	final String				fdnCode;
	final LoginManager			manager;

	LiveStreamTask(LoginManager app, String pid, String fid, ChannelListCallback callback)
	{
		this.manager = app;
		this.vid = pid;
		this.fdnCode = fid;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		ChannelRequest creq = new ChannelRequest();

		// fetchLiveStreams returns an empty list, not null, when nothing usable came back.
		ArrayList<Channel> list = manager.fetchLiveStreams(vid, fdnCode);

		creq.channels = list;
		creq.title = vid;
		creq.callback = callback;

		return creq;
	}

	@Override
	protected final void onPreExecute()
	{
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		ChannelRequest creq = (ChannelRequest) result;
		Message msg = new Message();

		msg.what = 1;
		msg.obj = creq;
		manager.uiHandler.sendMessage(msg);
	}
}
