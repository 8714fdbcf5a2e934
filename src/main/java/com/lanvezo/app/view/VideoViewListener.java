package com.lanvezo.app.view;

/**
 * Player events of a VideoViewShell, delivered on the UI thread.
 */
public interface VideoViewListener {
	void onPrepared(long totalDuration, int frameWidth, int frameHeight);

	void onPlayerClick();

	void onPaused();

	boolean onNetStreamingReport(int typeId);

	void onSeekComplete();

	void onCompletion();

	boolean onError(int what, int extra);

	void onBufferStart();

	void onBufferingUpdate(int percent);

	void onBufferEnd();

	void onAdBegin();

	void onAdCountDown(int seconds);

	void onAdEnd();

	void onAdCancel();

	void onPausingAdShow(boolean shown);

	void onPausingAdCloseButtonClick();

	void onPreAdClick(String url);

	void onPauseAdClick(String url);
}
