// Stand-in for IjkVideoViewAlone of the ijkplayer example widgets (as the app's fork names it): a
// video view like Android's VideoView, playing through IjkMediaPlayer (which hands on to Android's
// MediaPlayer). It keeps the player state the app drives (preparing, prepared, playing, paused,
// completed, error), starts/seeks once prepared when asked before, and calls the app's ijk
// listeners in the player's order.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController.MediaPlayerControl;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoViewAlone extends FrameLayout implements MediaPlayerControl {

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private Uri uri;
	private Map<String, String> headers;
	private int currentState = STATE_IDLE;
	private int targetState = STATE_IDLE;
	private IMediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private int videoWidth;
	private int videoHeight;
	private int seekWhenPrepared;
	private int bufferPercentage;
	private int settingsPlayer;
	private AndroidMediaController mediaController;
	private boolean inBackground;

	private IMediaPlayer.OnPreparedListener onPreparedListener;
	private IMediaPlayer.OnCompletionListener onCompletionListener;
	private IMediaPlayer.OnErrorListener onErrorListener;
	private IMediaPlayer.OnInfoListener onInfoListener;

	public IjkVideoViewAlone(Context context) {
		super(context);
		init(context);
	}

	public IjkVideoViewAlone(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IjkVideoViewAlone(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		SurfaceView surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				inBackground = false;
				if (mediaPlayer != null) {
					mediaPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceHolder = null;
				if (mediaPlayer != null) {
					mediaPlayer.setDisplay(null);
				}
			}
		});
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** The player kind the app picks; this build has one engine (Android's MediaPlayer) for all. */
	public void setSettingsPlayer(int type) {
		settingsPlayer = type;
	}

	public void setVideoURI(Uri uri) {
		setVideoURI(uri, null);
	}

	public void setVideoURI(Uri uri, Map<String, String> headers) {
		this.uri = uri;
		this.headers = headers;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (uri == null) {
			return;
		}
		release(false);
		try {
			mediaPlayer = new IjkMediaPlayer();
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			bufferPercentage = 0;
			mediaPlayer.setDataSource(getContext(), uri, headers);
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			currentState = STATE_PREPARING;
			attachMediaController();
		} catch (IOException e) {
			fail(e);
		} catch (IllegalArgumentException e) {
			fail(e);
		} catch (IllegalStateException e) {
			fail(e);
		}
	}

	private void fail(Exception e) {
		android.util.Log.w("IjkVideoView", "Unable to open content: " + uri, e);
		currentState = STATE_ERROR;
		targetState = STATE_ERROR;
		errorListener.onError(mediaPlayer, 1, 0);
	}

	public void setMediaController(AndroidMediaController controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		attachMediaController();
	}

	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			mediaController.setAnchorView(this);
			mediaController.setEnabled(isInPlaybackState());
		}
	}

	private final IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
			videoWidth = width;
			videoHeight = height;
			requestLayout();
		}
	};

	private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			currentState = STATE_PREPARED;
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (mediaController != null) {
				mediaController.setEnabled(true);
			}
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
			if (seekWhenPrepared != 0) {
				seekTo(seekWhenPrepared);
			}
			if (targetState == STATE_PLAYING && currentState != STATE_PLAYING) {
				start();
				if (mediaController != null) {
					mediaController.show();
				}
			}
		}
	};

	private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			currentState = STATE_PLAYBACK_COMPLETED;
			targetState = STATE_PLAYBACK_COMPLETED;
			if (mediaController != null) {
				mediaController.hide();
			}
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
		}
	};

	private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			if (mediaController != null) {
				mediaController.hide();
			}
			if (onErrorListener != null) {
				onErrorListener.onError(mp, what, extra);
			}
			return true;
		}
	};

	private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
		}
	};

	private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			bufferPercentage = percent;
		}
	};

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		onInfoListener = l;
	}

	/** Stops and drops the player; the view can be given a new URI afterwards. */
	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			targetState = STATE_IDLE;
		}
	}

	/** Releases the player; clearTargetState also forgets that playing was asked for. */
	public void release(boolean clearTargetState) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			if (clearTargetState) {
				targetState = STATE_IDLE;
			}
		}
	}

	/** Background play is a user setting in the ijk example; the app has no such setting, so it is off. */
	public boolean isBackgroundPlayEnabled() {
		return false;
	}

	/** Goes on playing without a picture: the player lets go of the surface. */
	public void enterBackground() {
		inBackground = true;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}

	/** Ends playing in the background (stops and releases the player when it was). */
	public void stopBackgroundPlay() {
		if (inBackground) {
			inBackground = false;
			stopPlayback();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mediaController != null) {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.show();
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = STATE_PAUSED;
		}
		targetState = STATE_PAUSED;
	}

	@Override
	public int getDuration() {
		return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mediaPlayer != null ? bufferPercentage : 0;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	private boolean isInPlaybackState() {
		return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
				&& currentState != STATE_PREPARING;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
}
