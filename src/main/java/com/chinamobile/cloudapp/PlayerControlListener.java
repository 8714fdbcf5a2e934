/*
 * Callback interface for five argument-less playback commands.
 */
package com.chinamobile.cloudapp;

public interface PlayerControlListener {
	void play();
	void pause();
	void stop();
	void next();
	void previous();
}
