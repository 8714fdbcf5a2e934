/*
 * Forwards LiveAudioPlayer callbacks to the owner's listener and to PlayerLog. play is reported as
 * prepared and logged as a start, setBitrate is reported as error 2002 with the bitrate, and pause
 * is reported as completion and ends the log session.
 */
package com.lanvezo.app.media;

import com.lanvezo.app.audio.PlayerCallback;
import com.lanvezo.app.tracker.PlayerLog;

final class PlayerEventAdapter implements PlayerCallback
{

	final BestvLiveAudioPlayer owner;

	@Override
	public final void play()
	{
		owner.listener.onPrepared();
    	PlayerLog.onPlayStarted(259200000L, 0L);
	}

	@Override
	public final void setBitrate(int bitrate)
	{
		owner.listener.onError(2002, bitrate);
	}

	@Override
	public final void pause()
	{
		owner.listener.onCompletion();
    	PlayerLog.endSession();		
	}

	PlayerEventAdapter(BestvLiveAudioPlayer player)
	{
		owner = player;
	}
}
