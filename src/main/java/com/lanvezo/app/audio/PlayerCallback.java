/*
 * Receives play, pause and bitrate-change events, which CallbackHandler invokes on its looper
 * thread.
 */
package com.lanvezo.app.audio;

public abstract interface PlayerCallback {
	public abstract void pause();

	public abstract void play();

	public abstract void setBitrate(int paramInt);
}
