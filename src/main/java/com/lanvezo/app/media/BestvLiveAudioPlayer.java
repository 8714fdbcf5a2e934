/*
 * Wraps a LiveAudioPlayer for live channels. StartPlay stops any current playback, opens a
 * PlayerLog session and asks LoginManager for the channel's play URL; ResolveCallback later stores
 * that URL and loads it. Player events reach the listener through PlayerEventAdapter, and both
 * helpers read the package-private player, listener and url fields. The stored URL lets play()
 * reload the stream after stop(), until reset() clears it.
 */
package com.lanvezo.app.media;

import android.content.Context;

import com.lanvezo.app.audio.LiveAudioPlayer;
import com.lanvezo.app.login.LoginManager;
import com.lanvezo.app.tracker.PlayerLog;

public class BestvLiveAudioPlayer {
	LiveAudioPlayer player = null;
	private Context context = null;
	BestvLiveAudioPlayerListener listener = null;
	String url="";

	public BestvLiveAudioPlayer(Context ctx, BestvLiveAudioPlayerListener listener) {
	    this.context = ctx;
	    this.listener = listener;
	    player = new LiveAudioPlayer(this.context, new PlayerEventAdapter(this));	    
	}

	public void StartPlay(String channel_id) {
		stop();
		PlayerLog.startSession(String.format("BestvPlayerSDK_live_%s",channel_id));
	    LoginManager.getInstance().requestPlayUrl(channel_id, new ResolveCallback(this));
	}

	public long getCurrentPosition() {
		return player.getPosition();
	}

	public boolean isPlayerPaused() {
		return player.isPaused();
	}

	public boolean isPlayerPrepared() {
		return player.isPrepared();
	}

	public boolean isPlayerStop() {
		return !player.isActive();
	}

	public void pause() {
		PlayerLog.onStall();
	    if (player.isActive()) {
		if (!player.isPaused()) player.pause();
		}
	}

	public void play() {
		PlayerLog.onRebuffer();
	    // If the player is inactive, it is reloaded from the last resolved URL. Before any URL has
	    // been resolved, or after reset(), the URL is empty and nothing happens.
	    if (player.isActive())
	    {
		if (player.isPaused()) {
		    player.resume();
		} 
	    }
	    else if (this.url.length()>0) {
			player.load(this.url);	    	
	    }	        	
	}

	public void reset() {
		stop();
	    this.url = "";
	}

	public void stop() {
		PlayerLog.endSession();
	    if (player.isActive()) {
		player.stop();
	    }
	}
}
