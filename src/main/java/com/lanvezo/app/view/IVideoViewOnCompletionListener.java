package com.lanvezo.app.view;

/**
 * onCompletion of an {@link IVideoView}.
 */
public interface IVideoViewOnCompletionListener {
	void onCompletion();
}
