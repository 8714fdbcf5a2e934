package com.dalretra.android.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The TMPC player: plays a stream through the device-level TMPC engine (TmpcPlayer). Its
 * wrappers (DualModePlayer, MediaPlayerWrapper, TmbPlayer) use Android's players and hand calls
 * to this engine side (themselves in TMPC mode, or delegatePlayer) when told to. Play states:
 * 0 idle, 1 stopped, 2 preparing, 3 prepared, 4 paused, 5 buffering, 6 playing.
 */
public class TMPCPlayer {

	public static class OperationException extends Exception {
		public OperationException(String message) {
			super(message);
		}
	}

	public static class ParamaterFormatException extends Exception {
		public ParamaterFormatException(String message) {
			super(message);
		}
	}

	public interface BufferListener {
		void onBufferingStart(TMPCPlayer player);

		void onBufferingEnd(TMPCPlayer player);
	}

	public interface BufferingListener {
	}

	public interface CompletionListener {
		void onCompletion(TMPCPlayer player);
	}

	public interface ErrorListener {
		void onError(TMPCPlayer player, int what, int extra);
	}

	public interface InfoListener {
		void onBufferingStart(TMPCPlayer player);

		void onRenderingStart(TMPCPlayer player);
	}

	public interface OptionListener {
	}

	public interface PreparedListener {
	}

	public interface ProgressListener {
	}

	public interface SeekCompleteListener {
		void onSeekComplete(TMPCPlayer player);
	}

	public interface ServRspErrorListener {
		void onError(TMPCPlayer player, int what, int extra);
	}

	public interface VideoPlayEndListener {
		void onVideoPlayEnd(TMPCPlayer player);
	}

	public interface VideoPlayListener {
		void onPlayStarted(TMPCPlayer player);

		void onBufferingStart(TMPCPlayer player);
	}

	public interface VideoSizeChangeListener {
		void onVideoSizeChanged(TMPCPlayer player, int width, int height);
	}

	public interface VideoSizeListener {
		void onVideoSizeChanged(TMPCPlayer player, int width, int height);
	}

	/** URL kinds of parseUrlType */
	public static final int URL_FILE = 0;
	public static final int URL_HTTP = 1;
	public static final int URL_RTSP = 2;
	public static final int URL_UDP = 3;

	/** the engine (created with the data source) */
	TmpcPlayer tmpcPlayer;
	/** the engine side the wrappers hand calls to */
	protected TMPCPlayer delegatePlayer;
	/** the engine's renderers; the Java side keeps no renderer of its own */
	protected Object videoRenderer;
	protected Object audioRenderer;

	protected SurfaceHolder surfaceHolder;
	protected Surface surface;
	protected boolean keepScreenOn;
	protected String currentUrl;
	protected int urlType;
	protected int playState = 0;
	protected int programIndex;
	protected int bufferedPercent;
	protected int startPosition;
	protected boolean recording;
	protected boolean paused;
	protected boolean started;
	protected boolean startPending;
	protected boolean playStarted;
	protected int bufferMode;
	protected PlayerInfo playerInfo = new PlayerInfo();
	protected PlayInfo playInfo = new PlayInfo();

	protected BufferListener bufferListener;
	protected BufferingListener bufferingListener;
	protected CompletionListener completionListener;
	protected ErrorListener errorListener;
	protected InfoListener infoListener;
	protected OptionListener optionListener;
	protected PreparedListener preparedListener;
	protected ProgressListener progressListener;
	protected SeekCompleteListener seekCompleteListener;
	protected ServRspErrorListener servRspErrorListener;
	protected VideoPlayEndListener videoPlayEndListener;
	protected VideoPlayListener playStateListener;
	protected VideoSizeChangeListener videoSizeChangeListener;
	protected VideoSizeListener videoSizeListener;

	/**
	 * A wrapper's player was created: the engine side it hands calls to is made.
	 */
	protected void onPlayerCreated() {
		if (delegatePlayer == null) {
			delegatePlayer = new TMPCPlayer();
		}
	}

	/**
	 * Starts the engine side afresh: a previous engine is released, the reports are cleared.
	 */
	protected void initTmpc() {
		if (tmpcPlayer != null) {
			tmpcPlayer.release();
			tmpcPlayer = null;
		}
		playerInfo = new PlayerInfo();
		playInfo = new PlayInfo();
		playState = 0;
	}

	protected int parseUrlType(String url) {
		String u = url.toLowerCase();
		if (u.startsWith("http://") || u.startsWith("https://")) {
			return URL_HTTP;
		}
		if (u.startsWith("rtsp://")) {
			return URL_RTSP;
		}
		if (u.startsWith("udp://") || u.startsWith("rtp://")) {
			return URL_UDP;
		}
		return URL_FILE;
	}

	protected void setPlayState(int state) {
		playState = state;
	}

	protected void updatePlayState(int state) {
		playState = state;
	}

	private TmpcPlayer engine() throws IllegalStateException {
		if (tmpcPlayer == null) {
			throw new IllegalStateException("no data source");
		}
		return tmpcPlayer;
	}

	public void setDataSource(String path) throws IllegalStateException, IOException, IllegalArgumentException {
		if (path == null || path.length() == 0) {
			throw new IllegalArgumentException("empty data source");
		}
		currentUrl = path;
		urlType = parseUrlType(path);
		if (tmpcPlayer == null) {
			try {
				tmpcPlayer = new TmpcPlayer(null, path, (byte) 0, null, 0, null);
			} catch (ParamaterFormatException e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		} else {
			tmpcPlayer.setUrl(path);
		}
		if (surface != null) {
			tmpcPlayer.setSurface(surface);
		}
		playState = 0;
	}

	public void setDisplay(SurfaceHolder sh) {
		surfaceHolder = sh;
		surface = sh == null ? null : sh.getSurface();
		if (tmpcPlayer != null) {
			tmpcPlayer.setSurface(surface);
		}
		if (sh != null) {
			sh.setKeepScreenOn(keepScreenOn);
		}
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		keepScreenOn = screenOn;
		if (surfaceHolder != null) {
			surfaceHolder.setKeepScreenOn(screenOn);
		}
	}

	public void prepare() {
		engine().open();
		playState = 3;
	}

	public void prepareAsync() {
		engine().open();
		playState = 2;
	}

	public void start() throws OperationException {
		startAt(startPosition);
	}

	public void start5() throws OperationException {
		startAt(startPosition);
	}

	public void startFrom(int position) throws OperationException {
		startAt(position);
	}

	public void startAt(int msec) throws OperationException {
		if (tmpcPlayer == null) {
			throw new OperationException("no data source");
		}
		startPosition = msec;
		tmpcPlayer.play(msec);
		started = true;
		paused = false;
		startPending = false;
		setPlayState(6);
	}

	public void pause() throws OperationException {
		if (tmpcPlayer == null) {
			throw new OperationException("no data source");
		}
		tmpcPlayer.pause();
		paused = true;
		setPlayState(4);
	}

	public void seekTo(int msec, int flag) throws OperationException {
		if (tmpcPlayer == null) {
			throw new OperationException("no data source");
		}
		tmpcPlayer.seek(msec);
	}

	public void stop() throws OperationException {
		if (tmpcPlayer != null) {
			tmpcPlayer.stop();
		}
		started = false;
		paused = false;
		setPlayState(1);
	}

	public void reset() {
		if (tmpcPlayer != null) {
			tmpcPlayer.stop();
		}
		started = false;
		paused = false;
		startPosition = 0;
		setPlayState(0);
	}

	public void release() {
		if (tmpcPlayer != null) {
			tmpcPlayer.release();
			tmpcPlayer = null;
		}
		started = false;
		paused = false;
		setPlayState(0);
	}

	public boolean isPlaying() {
		return tmpcPlayer != null && tmpcPlayer.isPlaying();
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isInPlaybackState() {
		return tmpcPlayer != null && playState >= 3;
	}

	public int getState() {
		return playState;
	}

	public int getPlayerState() {
		return playState;
	}

	public int getPlayState() {
		return playState;
	}

	public int getStatus() {
		return playState;
	}

	public int getCurrentPosition() {
		return tmpcPlayer == null ? 0 : tmpcPlayer.getPosition();
	}

	/** 0 while unknown; a live stream has none */
	public int getDuration() {
		return tmpcPlayer == null ? 0 : tmpcPlayer.getDuration();
	}

	public int getBufferedPosition() {
		return tmpcPlayer == null ? 0 : tmpcPlayer.getBufferedPosition();
	}

	public int getBufferPercent() {
		return bufferedPercent;
	}

	public boolean hasDuration() {
		return getDuration() > 0;
	}

	public boolean isSeekable() {
		return getDuration() > 0;
	}

	public boolean canSeek() {
		return getDuration() > 0;
	}

	public boolean isLive() {
		return getDuration() <= 0;
	}

	public int getVideoWidth() {
		return tmpcPlayer == null ? 0 : tmpcPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return tmpcPlayer == null ? 0 : tmpcPlayer.getVideoHeight();
	}

	public int getBitrate() {
		return tmpcPlayer == null ? 0 : tmpcPlayer.getBitrate();
	}

	public int getDownloadSpeed() {
		return tmpcPlayer == null ? 0 : tmpcPlayer.getDownloadSpeed();
	}

	public String getUrl() {
		return currentUrl;
	}

	public String getExtraInfo() {
		return tmpcPlayer == null ? "" : tmpcPlayer.getExtraInfo();
	}

	public PlayerInfo getPlayerInfo() {
		playerInfo.url = currentUrl;
		playerInfo.width = getVideoWidth();
		playerInfo.height = getVideoHeight();
		playerInfo.bitrate = getBitrate();
		playerInfo.duration = getDuration();
		return playerInfo;
	}

	public PlayInfo getPlayInfo() {
		playInfo.position = getCurrentPosition();
		playInfo.duration = getDuration();
		playInfo.bufferedPosition = getBufferedPosition();
		playInfo.playState = playState;
		return playInfo;
	}

	public int getProgramCount() {
		return tmpcPlayer == null ? 0 : tmpcPlayer.getProgramCount();
	}

	public int getCurProgramNum() {
		return programIndex;
	}

	public void setCurProgramNum(int programNumber) {
		programIndex = programNumber;
		if (tmpcPlayer != null) {
			tmpcPlayer.selectProgram(programNumber);
		}
	}

	public void setProgramIndex(int index) {
		setCurProgramNum(index);
	}

	public int getChannelCount() {
		return tmpcPlayer == null ? 0 : tmpcPlayer.getChannelCount();
	}

	public int getAudioTrack() {
		return tmpcPlayer == null ? -1 : tmpcPlayer.getAudioTrack();
	}

	public int getVideoTrack() {
		return tmpcPlayer == null ? -1 : tmpcPlayer.getVideoTrack();
	}

	/** decoded audio of the engine; null when it gives none */
	public short[] getAudioSamples() {
		return tmpcPlayer == null ? null : tmpcPlayer.getAudioSamples();
	}

	public short[] getSpectrum() {
		return getAudioSamples();
	}

	/** copies the current picture into picBuf; the pixel count, or -1 when there is none */
	public int getRawPicture(int[] picBuf) {
		return tmpcPlayer == null ? -1 : tmpcPlayer.getPicture(picBuf);
	}

	public int getRawPicture888(int[] picBuf) {
		return getRawPicture(picBuf);
	}

	public boolean isLooping() {
		return tmpcPlayer != null && tmpcPlayer.isLooping();
	}

	public void setLooping(boolean looping) {
		engine().setLooping(looping);
	}

	public void setAudioMute(boolean mute) {
		engine().setMute(mute);
	}

	public int getBufferMode() {
		return bufferMode;
	}

	public void setBufferMode(int mode) {
		bufferMode = mode;
		engine().setOption("buffer_mode", mode);
	}

	public void setBufferSize(int size) {
		engine().setOption("buffer_size", size);
	}

	public void setBufferTime(int time) {
		engine().setOption("buffer_time", time);
	}

	public void setMonitor(int value) {
		engine().setOption("monitor", value);
	}

	public void setMonitorMode(int mode) {
		setMonitor(mode);
	}

	public void setMoniter(int value) {
		setMonitor(value);
	}

	public void setTimeout(int timeout) {
		engine().setOption("timeout", timeout);
	}

	public void setRetryCount(int retry) {
		engine().setOption("retry", retry);
	}

	public void setLimit(int limit) {
		engine().setOption("limit", limit);
	}

	public void setUpgradeType(int type) {
		engine().setOption("upgrade_type", type);
	}

	public void setPsdNum(int psdNum) {
		engine().setOption("psd_num", psdNum);
	}

	public void disableHardwareCodec(int flag) {
		engine().setOption("disable_hw_codec", flag);
	}

	public void disableHttpRangeField(boolean disable) {
		engine().setOption("disable_http_range", disable ? 1 : 0);
	}

	public void setInstantMode(boolean enable, int maxDelay) {
		engine().setOption("instant_mode", enable ? 1 : 0);
		engine().setOption("instant_max_delay", maxDelay);
	}

	public void setRecordMode(boolean recordMode) {
		engine().setOption("record_mode", recordMode ? 1 : 0);
	}

	public void setRenderMode(int mode) {
		engine().setOption("render_mode", mode);
	}

	public void setScaleMode(int mode) {
		engine().setOption("scale_mode", mode);
	}

	public void setVideoMode(int mode) {
		engine().setOption("video_mode", mode);
	}

	public void setAudioMode(int mode) {
		engine().setOption("audio_mode", mode);
	}

	public void setDisplayOutside(boolean outside) {
		engine().setOption("display_outside", outside ? 1 : 0);
	}

	public void sendCommand(int cmd) {
		engine().command(cmd);
	}

	public void refresh() {
		engine().command(TmpcPlayer.CMD_REFRESH);
	}

	public void clearCache() {
		engine().command(TmpcPlayer.CMD_CLEAR_CACHE);
	}

	public void startRecord(String path, int duration) {
		engine().startRecord(path, duration);
		recording = true;
	}

	public void stopRecord() {
		if (tmpcPlayer != null) {
			tmpcPlayer.stopRecord();
		}
		recording = false;
	}

	public void setBufferListener(BufferListener listener) {
		bufferListener = listener;
	}

	public void setBufferingListener(BufferingListener listener) {
		bufferingListener = listener;
	}

	public void setCompletionListener(CompletionListener listener) {
		completionListener = listener;
	}

	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public void setOptionListener(OptionListener listener) {
		optionListener = listener;
	}

	public void setPreparedListener(PreparedListener listener) {
		preparedListener = listener;
	}

	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	public void setServRspErrorListener(ServRspErrorListener listener) {
		servRspErrorListener = listener;
	}

	public void setVideoPlayEndListener(VideoPlayEndListener listener) {
		videoPlayEndListener = listener;
	}

	public void setVideoPlayListener(VideoPlayListener listener) {
		playStateListener = listener;
	}

	public void setVideoSizeChangeListener(VideoSizeChangeListener listener) {
		videoSizeChangeListener = listener;
	}

	public void setVideoSizeListener(VideoSizeListener listener) {
		videoSizeListener = listener;
	}

	public void setVideoSizeChangedListener(VideoSizeListener listener) {
		videoSizeListener = listener;
	}
}
