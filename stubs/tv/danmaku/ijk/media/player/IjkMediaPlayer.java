// Stand-in for ijkplayer's IjkMediaPlayer (a native FFmpeg-based player, not buildable here): hands
// every call on to Android's own android.media.MediaPlayer and its callbacks back to the ijk
// listeners, so the prepare/start/pause/seek/complete/release order is MediaPlayer's.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

	private final MediaPlayer player = new MediaPlayer();

	/** The native profiler is not part of this build: there is no profile to end. */
	public static void native_profileEnd() {
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
		player.setDataSource(context, uri, headers);
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		player.prepareAsync();
	}

	@Override
	public void start() throws IllegalStateException {
		player.start();
	}

	@Override
	public void pause() throws IllegalStateException {
		player.pause();
	}

	@Override
	public void stop() throws IllegalStateException {
		player.stop();
	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {
		player.seekTo((int) msec);
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return player.getDuration();
	}

	@Override
	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void reset() {
		player.reset();
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void setOnPreparedListener(final OnPreparedListener listener) {
		player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				listener.onPrepared(IjkMediaPlayer.this);
			}
		});
	}

	@Override
	public void setOnCompletionListener(final OnCompletionListener listener) {
		player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(IjkMediaPlayer.this);
			}
		});
	}

	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
			}
		});
	}

	@Override
	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
			}
		});
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return listener.onError(IjkMediaPlayer.this, what, extra);
			}
		});
	}

	@Override
	public void setOnInfoListener(final OnInfoListener listener) {
		player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return listener.onInfo(IjkMediaPlayer.this, what, extra);
			}
		});
	}
}
