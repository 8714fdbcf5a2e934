// Stand-in for ijkplayer's IMediaPlayer: the player interface and its listeners.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public interface IMediaPlayer {

	void setDisplay(SurfaceHolder holder);

	void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

	void prepareAsync() throws IllegalStateException;

	void start() throws IllegalStateException;

	void pause() throws IllegalStateException;

	void stop() throws IllegalStateException;

	void seekTo(long msec) throws IllegalStateException;

	boolean isPlaying();

	long getCurrentPosition();

	long getDuration();

	int getVideoWidth();

	int getVideoHeight();

	void setScreenOnWhilePlaying(boolean screenOn);

	void reset();

	void release();

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}
}
