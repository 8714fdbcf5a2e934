package com.dalretra.android.player;

/**
 * Where playback stands: position, duration and buffered part (ms) and the play state.
 */
public class PlayInfo {
	public int position;
	public int duration;
	public int bufferedPosition;
	public int playState;
}
