package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.BannerListener;
import cn.com.qualezo.sdk.show.listener.ClickListener;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.mraid.MraidListener;
import cn.com.qualezo.sdk.show.mraid2.PlacementType;
import cn.com.qualezo.sdk.show.mraid2.ResourceLoader;

/**
 * Interstitial ad view: the material's html in a full-size web view with a close button in the
 * top-right corner. The load listener hears when the page has loaded (the ad is shown), the show
 * listener when the view is closed.
 */
public final class BannerAdView extends BaseAdView {
	private final AdWebView webView;
	private final ImageView closeButton;
	private BannerListener showListener;

	public BannerAdView(Context context, AdEventHandler tracker) {
		super(context, tracker);
		webView = new AdWebView(this.context, tracker);
		webView.setPlacementType(PlacementType.interstitial);
		webView.getBridgeHandler().setInterstitialView(this);
		addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		closeButton = new ImageView(this.context);
		closeButton.setImageBitmap(ResourceLoader.loadBitmap(this.context, "mplus_mraid_close.png"));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setMinimumWidth(50);
		closeButton.setMinimumHeight(50);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		addView(closeButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	/** Loads the html of the material bound by setAdSize; ad is the ad it belongs to. */
	public final void loadAd(AdData ad) {
		setAdRequest(ad);
		webView.setAdRequest(ad);
		if (adSize == null)
			return;
		webView.setMraidSupported(adSize.isMraid());
		webView.setContentUrl(adSize.getContentUrl());
		webView.setPageLoaded(false);
		webView.loadDataWithBaseURL(null, adSize.getHtml(), "text/html", "utf-8", null);
	}

	/** Touches on the page go to listener with the ad and material. */
	public final void setTouchListener(final TouchListener listener) {
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return dispatchTouch(listener, v, event);
			}
		});
	}

	/** Called once the page has loaded. */
	public final void setCloseListener(ClickListener listener) {
		webView.setLoadCallback(listener);
	}

	public final void setErrorListener(MraidListener listener) {
		webView.setBridgeEvent(listener);
	}

	public final void setShowListener(BannerListener listener) {
		this.showListener = listener;
	}

	/** Takes the view off the screen, stops the page and tells the show listener. */
	public final void close() {
		removeFromParent(this);
		webView.unregisterSensor();
		webView.stopLoading();
		if (showListener != null)
			showListener.onClose();
	}
}
