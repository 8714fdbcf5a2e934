package com.dalretra.android.player;

/**
 * What the TMPC engine reports about the stream it plays.
 */
public class PlayerInfo {
	public String url;
	public int width;
	public int height;
	public int bitrate;
	public int duration;
}
