package com.dalretra.android.player;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TMPC engine, the device-level (native) player under TMPCPlayer. It keeps what
 * its caller drives (stream, surface, play/pause/stop, position, options, recording) but decodes
 * nothing: no picture, no sound, no duration (0), no programmes.
 */
public class TmpcPlayer {
	public static final int CMD_REFRESH = 1;
	public static final int CMD_CLEAR_CACHE = 2;

	private String url;
	private Surface surface;
	private boolean opened;
	private boolean playing;
	private boolean looping;
	private boolean mute;
	private int position;
	private int program;
	private int lastCommand;
	private String recordPath;
	private final Map<String, Integer> options = new HashMap<String, Integer>();

	public TmpcPlayer(String packageName, String url, byte channel, String ip, int port, String vsPara)
			throws TMPCPlayer.ParamaterFormatException {
		if (url == null || url.length() == 0) {
			throw new TMPCPlayer.ParamaterFormatException("url is empty");
		}
		this.url = url;
	}

	public void setUrl(String url) {
		this.url = url;
		opened = false;
		playing = false;
		position = 0;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	public void open() {
		opened = true;
	}

	public void play(int from) {
		opened = true;
		position = from;
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void seek(int to) {
		position = to;
	}

	public void stop() {
		playing = false;
		opened = false;
		position = 0;
	}

	public void release() {
		stop();
		surface = null;
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getPosition() {
		return position;
	}

	public int getDuration() {
		return 0;
	}

	public int getBufferedPosition() {
		return position;
	}

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	public int getBitrate() {
		return 0;
	}

	public int getDownloadSpeed() {
		return 0;
	}

	public String getExtraInfo() {
		return "";
	}

	public int getProgramCount() {
		return 0;
	}

	public void selectProgram(int index) {
		program = index;
	}

	public int getChannelCount() {
		return 0;
	}

	public int getAudioTrack() {
		return -1;
	}

	public int getVideoTrack() {
		return -1;
	}

	public short[] getAudioSamples() {
		return null;
	}

	public int getPicture(int[] buffer) {
		return -1;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public void setOption(String name, int value) {
		options.put(name, value);
	}

	public void command(int cmd) {
		lastCommand = cmd;
	}

	public void startRecord(String path, int duration) {
		recordPath = path;
	}

	public void stopRecord() {
		recordPath = null;
	}
}
