package com.lanvezo.app.media;

/**
 * Events of a BestvLiveAudioPlayer: the stream started, failed (2001 no play URL, 2002 the
 * player's error code in extra) or ended.
 */
public interface BestvLiveAudioPlayerListener {
	void onPrepared();

	void onError(int what, int extra);

	void onCompletion();
}
