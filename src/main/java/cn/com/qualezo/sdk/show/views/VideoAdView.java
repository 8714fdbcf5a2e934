package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.model.AdResult;
import cn.com.qualezo.sdk.show.ad.MaterialConfig;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.ShowStateListener;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.mraid2.ResourceLoader;
import cn.com.qualezo.sdk.util.Logger;

/**
 * Plays the materials of the bound ads one after another, from their downloaded files: images for
 * their duration, videos to their end. It starts when attached to a window. The play listener
 * hears the start of the ads (onPause), progress in percent (onResult), the time left
 * (onDuration), the end (onStart) and a close by the user (onResume). A countdown over the whole
 * ad ends it when its time is up.
 */
public final class VideoAdView extends BaseAdView {
	/** Seconds before the close button shows. */
	private static final int CLOSE_BUTTON_DELAY = 5;

	AdEventHandler trackInfo;
	AdResult adResponse;
	AdData currentAd;
	AdContent currentCreative;
	ShowStateListener playListener;
	ImageView closeButton;

	private final ImageView imageView;
	private final VideoView videoView;
	private TouchListener touchListener;
	private AutoCloseTimer creativeTimer;
	private VastCloseTimer countdownTimer;
	private CloseButtonTimer closeButtonTimer;
	private int adIndex = 0;
	private int creativeIndex = -1;
	private boolean started = false;
	private boolean closed = false;

	public VideoAdView(Context context, AdEventHandler tracker) {
		super(context, tracker);
		this.trackInfo = tracker;
		imageView = new ImageView(this.context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		videoView = new VideoView(this.context);
		videoView.setVisibility(View.GONE);
		addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setOnErrorListener(new ErrorListener(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnBufferingUpdateListener(new BufferingListener(VideoAdView.this));
			}
		});
		closeButton = new ImageView(this.context);
		closeButton.setImageBitmap(ResourceLoader.loadBitmap(this.context, "mplus_mraid_close.png"));
		closeButton.setMinimumWidth(50);
		closeButton.setMinimumHeight(50);
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdEventHandler.sendTrack(trackInfo, EventType.CustomClose.getCode().intValue(),
						adResponse.getAds().indexOf(currentAd), currentAd.getCreatives().indexOf(currentCreative));
				if (stopAll() && playListener != null)
					playListener.onResume();
			}
		});
		addView(closeButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public final void setTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}

	public final void setPlayListener(ShowStateListener listener) {
		this.playListener = listener;
	}

	public final void resize(int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		setLayoutParams(params);
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!started && adModel != null) {
			started = true;
			adResponse = adModel;
			adIndex = adRequest != null && adModel.getAds().indexOf(adRequest) >= 0 ? adModel.getAds().indexOf(adRequest) : 0;
			if (playListener != null)
				playListener.onPause();
			showNextAd();
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (touchListener != null && currentAd != null && currentCreative != null)
			touchListener.onTouch(event, currentAd, currentCreative);
		return true;
	}

	/** Shows the next material, going on to the next ad after the last one; ends after all. */
	final void showNextAd() {
		stopCreative();
		if (closed || adResponse == null || adResponse.getAds() == null)
			return;
		while (adIndex < adResponse.getAds().size()) {
			AdData ad = adResponse.getAds().get(adIndex);
			if (ad.getCreatives() != null && creativeIndex + 1 < ad.getCreatives().size()) {
				creativeIndex++;
				if (ad != currentAd) {
					currentAd = ad;
					if (adListener != null)
						adListener.onAdParsed(ad);
					startAdTimers(ad);
				}
				playCreative(ad.getCreatives().get(creativeIndex));
				return;
			}
			adIndex++;
			creativeIndex = -1;
		}
		closeVideo(this);
	}

	private void startAdTimers(AdData ad) {
		int seconds = 0;
		for (AdContent c : ad.getCreatives())
			seconds += c.getDuration();
		if (countdownTimer != null)
			countdownTimer.cancel();
		countdownTimer = new VastCloseTimer(this, seconds * 1000L);
		countdownTimer.start();
		if (closeButtonTimer != null)
			closeButtonTimer.cancel();
		closeButtonTimer = new CloseButtonTimer(this, CLOSE_BUTTON_DELAY * 1000L);
		closeButtonTimer.start();
	}

	private void playCreative(AdContent creative) {
		currentCreative = creative;
		int ad = adResponse.getAds().indexOf(currentAd);
		AdEventHandler.sendTrack(trackInfo, EventType.Show.getCode().intValue(), ad, creativeIndex);
		if (MaterialConfig.videoExtensions.contains(creative.getType())) {
			imageView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoPath(creative.getLocalPath());
			videoView.start();
			AdEventHandler.sendTrack(trackInfo, EventType.VideoStart.getCode().intValue(), ad, creativeIndex);
		} else {
			videoView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(BitmapFactory.decodeFile(creative.getLocalPath()));
		}
		creativeTimer = new AutoCloseTimer(this, creative.getDuration() * 1000L);
		creativeTimer.start();
	}

	private void stopCreative() {
		if (creativeTimer != null) {
			creativeTimer.cancel();
			creativeTimer = null;
		}
		if (videoView.isPlaying())
			videoView.stopPlayback();
	}

	public final void pause() {
		if (videoView.isPlaying())
			videoView.pause();
	}

	public final void resume() {
		if (!closed && currentCreative != null && videoView.getVisibility() == View.VISIBLE)
			videoView.start();
	}

	/** Ends the ads: stops playback and the timers, takes the view off the screen, tells onStart. */
	static void closeVideo(VideoAdView view) {
		Logger.debug("closeVideo");
		if (view.stopAll() && view.playListener != null)
			view.playListener.onStart();
	}

	/** Stops playback and every timer and takes the view off the screen; false if already done. */
	private boolean stopAll() {
		if (closed)
			return false;
		closed = true;
		stopCreative();
		if (countdownTimer != null)
			countdownTimer.cancel();
		if (closeButtonTimer != null)
			closeButtonTimer.cancel();
		removeFromParent(this);
		return true;
	}
}
