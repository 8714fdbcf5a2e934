// Stand-in for the com.xbfxmedia player SDK's LTMediaPlayer (a native player, not buildable here):
// hands every call on to Android's own android.media.MediaPlayer and its callbacks back to the
// SDK's listeners. Of the player options only "start-on-prepared" (category 4) means anything to
// MediaPlayer: unless it is 0, playback starts by itself once prepared. The native log level
// decides whether this player logs its steps (levels below 4, debug and verbose).
package com.xbfxmedia.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LTMediaPlayer implements IMediaPlayer {

	private static final String TAG = "LTMediaPlayer";
	public static final int OPT_CATEGORY_PLAYER = 4;

	private static volatile int logLevel = 4;

	private final MediaPlayer player = new MediaPlayer();
	private final Map<String, Long> playerOptions = new HashMap<String, Long>();
	private OnPreparedListener onPreparedListener;

	public LTMediaPlayer() {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				log("prepared");
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(LTMediaPlayer.this);
				}
				Long startOnPrepared = playerOptions.get("start-on-prepared");
				if (startOnPrepared == null || startOnPrepared.longValue() != 0) {
					player.start();
				}
			}
		});
	}

	public static void native_setLogLevel(int level) {
		logLevel = level;
	}

	private static void log(String message) {
		if (logLevel < 4) {
			Log.d(TAG, message);
		}
	}

	/** category: 1 format, 2 codec, 4 player. */
	public void setOption(int category, String name, long value) {
		if (category == OPT_CATEGORY_PLAYER) {
			playerOptions.put(name, value);
		}
	}

	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		log("setDataSource " + path);
		player.setDataSource(path);
	}

	public void prepareAsync() throws IllegalStateException {
		log("prepareAsync");
		player.prepareAsync();
	}

	public void start() throws IllegalStateException {
		log("start");
		player.start();
	}

	public void pause() throws IllegalStateException {
		log("pause");
		player.pause();
	}

	public void seekTo(long msec) throws IllegalStateException {
		log("seekTo " + msec);
		player.seekTo((int) msec);
	}

	public void stop() throws IllegalStateException {
		log("stop");
		player.stop();
	}

	public void reset() {
		log("reset");
		player.reset();
	}

	public void release() {
		log("release");
		player.release();
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	public boolean isLooping() {
		return player.isLooping();
	}

	public void setLooping(boolean looping) {
		player.setLooping(looping);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(LTMediaPlayer.this);
			}
		});
	}

	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				listener.onVideoSizeChanged(LTMediaPlayer.this, width, height, 1, 1);
			}
		});
	}

	public void setOnInfoListener(final OnInfoListener listener) {
		player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return listener.onInfo(LTMediaPlayer.this, what, extra);
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return listener.onError(LTMediaPlayer.this, what, extra);
			}
		});
	}
}
