package com.lanvezo.app.view;

/**
 * onPrepared of an {@link IVideoView}.
 */
public interface IVideoViewOnPreparedListener {
	void onPrepared(long duration, int width, int height);
}
