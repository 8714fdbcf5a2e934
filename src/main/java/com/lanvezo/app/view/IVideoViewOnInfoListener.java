package com.lanvezo.app.view;

/**
 * onInfo of an {@link IVideoView}.
 */
public interface IVideoViewOnInfoListener {
	boolean onInfo(int what, int extra);
}
