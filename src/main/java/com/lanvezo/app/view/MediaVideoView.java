package com.lanvezo.app.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * The IVideoView the shell plays through: a SurfaceView showing an android.media.MediaPlayer.
 * A position given with the source is sought to once the player is prepared; the picture is
 * sized into the container by the video layout (scale, stretch or zoom).
 */
public class MediaVideoView extends SurfaceView implements IVideoView, SurfaceHolder.Callback {
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;

	private MediaPlayer player;
	private int state = STATE_IDLE;
	private long seekWhenPrepared;
	private SurfaceHolder surfaceHolder;
	private int videoWidth;
	private int videoHeight;
	private int containerWidth;
	private int containerHeight;
	private int videoLayout = VIDEO_LAYOUT_SCALE;
	private float aspectRatio;

	private IVideoViewOnPreparedListener preparedListener;
	private IVideoViewOnCompletionListener completionListener;
	private IVideoViewOnErrorListener errorListener;
	private IVideoViewOnInfoListener infoListener;
	private IVideoViewOnSeekCompleteListener seekCompleteListener;

	public MediaVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	@Override
	public void setOnPreparedListener(IVideoViewOnPreparedListener l) {
		preparedListener = l;
	}

	@Override
	public void setOnCompletionListener(IVideoViewOnCompletionListener l) {
		completionListener = l;
	}

	@Override
	public void setOnErrorListener(IVideoViewOnErrorListener l) {
		errorListener = l;
	}

	@Override
	public void setOnInfoListener(IVideoViewOnInfoListener l) {
		infoListener = l;
	}

	@Override
	public void setOnSeekCompleteListener(IVideoViewOnSeekCompleteListener l) {
		seekCompleteListener = l;
	}

	@Override
	public void setVideoURI(Uri uri, Map<String, String> headers) {
		setVideoURI(uri, headers, 0);
	}

	@Override
	public void setVideoURI(Uri uri, Map<String, String> headers, long position) {
		release();
		seekWhenPrepared = position;
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				state = STATE_PREPARED;
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				if (seekWhenPrepared > 0) {
					mp.seekTo((int) seekWhenPrepared);
					seekWhenPrepared = 0;
				}
				if (preparedListener != null) {
					preparedListener.onPrepared(mp.getDuration(), videoWidth, videoHeight);
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				state = STATE_COMPLETED;
				if (completionListener != null) {
					completionListener.onCompletion();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				state = STATE_ERROR;
				if (errorListener != null) {
					errorListener.onError(what, extra);
				}
				return true;
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return infoListener != null && infoListener.onInfo(what, extra);
			}
		});
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (seekCompleteListener != null) {
					seekCompleteListener.onSeekComplete();
				}
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				videoWidth = width;
				videoHeight = height;
				setVideoLayout(videoLayout, aspectRatio);
			}
		});
		try {
			player.setDataSource(getContext(), uri, headers);
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder);
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setScreenOnWhilePlaying(true);
			player.prepareAsync();
			state = STATE_PREPARING;
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			state = STATE_ERROR;
			if (errorListener != null) {
				errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	@Override
	public void setVideoFilePath(String filepath) {
		setVideoFilePath(filepath, 0);
	}

	@Override
	public void setVideoFilePath(String filepath, long position) {
		setVideoURI(Uri.fromFile(new File(filepath)), null, position);
	}

	/**
	 * Releases the player and drops the picture (the surface is made anew when shown again).
	 */
	@Override
	public void clearPicture() {
		release();
		setVisibility(View.INVISIBLE);
		setVisibility(View.VISIBLE);
	}

	@Override
	public void setVideoLayout(int layout) {
		setVideoLayout(layout, 0f);
	}

	/**
	 * Sizes the view in its container: SCALE fits the whole picture, STRETCH fills the
	 * container, ZOOM fills it keeping the picture's proportions (cropping). ratio, when above 0,
	 * replaces the video's own width/height ratio.
	 */
	@Override
	public void setVideoLayout(int layout, float ratio) {
		videoLayout = layout;
		aspectRatio = ratio;
		int cw = containerWidth > 0 ? containerWidth : getWidth();
		int ch = containerHeight > 0 ? containerHeight : getHeight();
		if (cw <= 0 || ch <= 0 || videoWidth <= 0 || videoHeight <= 0) {
			return;
		}
		float videoRatio = ratio > 0 ? ratio : (float) videoWidth / videoHeight;
		float containerRatio = (float) cw / ch;
		int width = cw;
		int height = ch;
		if (layout == VIDEO_LAYOUT_SCALE) {
			if (containerRatio > videoRatio) {
				width = (int) (ch * videoRatio);
			} else {
				height = (int) (cw / videoRatio);
			}
		} else if (layout == VIDEO_LAYOUT_ZOOM) {
			if (containerRatio > videoRatio) {
				height = (int) (cw / videoRatio);
			} else {
				width = (int) (ch * videoRatio);
			}
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}
		getHolder().setFixedSize(videoWidth, videoHeight);
	}

	@Override
	public void setContainerSize(int width, int height) {
		containerWidth = width;
		containerHeight = height;
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			player.start();
			state = STATE_PLAYING;
		}
	}

	@Override
	public void pause() {
		if (isInPlaybackState() && player.isPlaying()) {
			player.pause();
			state = STATE_PAUSED;
		}
	}

	@Override
	public void stopPlayback() {
		release();
	}

	@Override
	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			player.seekTo((int) msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isInPlaybackState() {
		return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && player.isPlaying();
	}

	@Override
	public long getDuration() {
		return isInPlaybackState() ? player.getDuration() : -1;
	}

	@Override
	public long getCurrentPosition() {
		return isInPlaybackState() ? player.getCurrentPosition() : 0;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public int getVideoLayout() {
		return videoLayout;
	}

	@Override
	public int getContainerWidth() {
		return containerWidth;
	}

	@Override
	public int getmContainerHeight() {
		return containerHeight;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (player != null) {
			player.setDisplay(null);
		}
	}

	private void release() {
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
		state = STATE_IDLE;
	}
}
