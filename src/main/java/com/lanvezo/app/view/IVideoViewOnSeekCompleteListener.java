package com.lanvezo.app.view;

/**
 * onSeekComplete of an {@link IVideoView}.
 */
public interface IVideoViewOnSeekCompleteListener {
	void onSeekComplete();
}
