/*
 * Receives the play-URL lookup for a BestvLiveAudioPlayer: failure reports error 2001 to the
 * listener, and success stores the URL on the owner and loads it.
 */
package com.lanvezo.app.media;

import com.lanvezo.app.login.callback.LoginCallback;

final class ResolveCallback implements LoginCallback
{

	@Override
	public final void onFailure()
	{
		owner.listener.onError(2001, 0);
	}

	@Override
	public final void onSuccess(String url)
	{
    	owner.url = url;
    	owner.player.load(owner.url);
	}

	final BestvLiveAudioPlayer owner;

	ResolveCallback(BestvLiveAudioPlayer player)
	{
		owner = player;
	}
}
