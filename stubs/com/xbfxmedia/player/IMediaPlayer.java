// Stand-in for the com.xbfxmedia player SDK's IMediaPlayer: the player's listeners.
package com.xbfxmedia.player;

public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}
}
