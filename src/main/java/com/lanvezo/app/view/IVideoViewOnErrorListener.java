package com.lanvezo.app.view;

/**
 * onError of an {@link IVideoView}.
 */
public interface IVideoViewOnErrorListener {
	void onError(int what, int extra);
}
