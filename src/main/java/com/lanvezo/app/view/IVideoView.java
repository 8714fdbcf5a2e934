/*
 * Contract for a video view. Callers register listeners, set a URI with headers or a file path,
 * optionally with a start position, choose a layout mode and container size, then control and
 * query playback; getView exposes the backing View.
 */
package com.lanvezo.app.view;

import android.net.Uri;
import android.view.View;

import java.util.Map;

public interface IVideoView {
	/**
	 * Layout mode values for setVideoLayout and getVideoLayout.
	 */
	static final int	VIDEO_LAYOUT_SCALE = 1;
	static final int	VIDEO_LAYOUT_STRETCH = 2;
	static final int	VIDEO_LAYOUT_ZOOM = 3;
	/**
	 * Info codes equal to Android MediaPlayer's MEDIA_INFO_BUFFERING_START and
	 * MEDIA_INFO_BUFFERING_END values.
	 */
	static final int	INFO_BUFFERING_START = 701;
	static final int	INFO_BUFFERING_END = 702;

	void setOnPreparedListener(IVideoViewOnPreparedListener l);
	void setOnCompletionListener(IVideoViewOnCompletionListener l);
	void setOnErrorListener(IVideoViewOnErrorListener l);
	void setOnInfoListener(IVideoViewOnInfoListener l);
	void setOnSeekCompleteListener(IVideoViewOnSeekCompleteListener l);

	void setVideoURI(Uri uri, Map<String, String> headers);
	void setVideoURI(Uri uri, Map<String, String> headers, long position);

	void setVideoFilePath(String filepath);
	void setVideoFilePath(String filepath, long position);

	/**
	 * 清除视频图像内容和内存占用 <br/>
	 */
	void clearPicture();

	void setVideoLayout(int layout);

	void setVideoLayout(int layout, float ratio);

	void setContainerSize(int width, int height);

	void start();

	void pause();

	void stopPlayback();

	void seekTo(long msec);

	boolean isInPlaybackState();

	boolean isPlaying();

	long getDuration();

	long getCurrentPosition();

	/**
	 * Returns the width of the video.
	 *
	 * @return The width of the video.
	 */
	int getVideoWidth();

	/**
	 * Returns the height of the video.
	 *
	 * @return The height of the video.
	 */
	int getVideoHeight();

	int getVideoLayout();

	int getContainerWidth();

	int getmContainerHeight();

	View getView();

}
