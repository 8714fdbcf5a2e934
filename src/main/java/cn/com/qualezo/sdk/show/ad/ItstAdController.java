/*
 * Interstitial controller built on BaseAdController. Its constructor attaches a load callback to
 * the refresh thread and installs the message handler that receives load results. bindView wires a
 * banner view with the current ad and with touch, close, error and show listeners, and its load
 * hooks do nothing.
 */
package cn.com.qualezo.sdk.show.ad;

import android.content.Context;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.model.AdType;
import cn.com.qualezo.sdk.show.listener.BannerListener;
import cn.com.qualezo.sdk.show.views.BaseAdView;
import cn.com.qualezo.sdk.show.views.BannerAdView;

public final class ItstAdController extends BaseAdController{

	BannerAdView adView;
	BannerListener interstitialListener;
	
	public final void setInterstitialListener(BannerListener instListener) {
		this.interstitialListener = instListener;
	}

	public ItstAdController(Context context, String slotId, String appToken) {
		super(context, slotId, appToken,AdType.Itst);
		// The callback and messageHandler are set here, before start can trigger a load, since
		// requestAd posts its result to messageHandler.
		loadCallback = new ItstLoadCallback(this);
		adThread.setListener(loadCallback);
		messageHandler = new AdLoadHandler(this);
	}

	@Override
	protected final void onLoadStart() {
	}

	@Override
	public final void onLoadFinish() {
	}

	@Override
	protected final void bindView(BaseAdView instAdView) {
		super.bindView(instAdView);
		((BannerAdView) instAdView).loadAd(currentAd);
		((BannerAdView) instAdView).setTouchListener(new AdTouchListener(this));
		((BannerAdView) instAdView).setCloseListener(new AdCompleteListener(this));
		((BannerAdView) instAdView).setErrorListener(new AdStateListener(this));
		((BannerAdView) instAdView).setShowListener(interstitialListener);
	}

	@Override
	protected final boolean handleClick(AdData adData, AdContent adContent) {
		return super.handleClick(adData, adContent);
	}

	/**
	 * As on the video controller, only the load-start hook runs; no ad data is removed here.
	 */
	public final void clearAdData() {
		// The base start and stop call the private clearAdData in BaseAdController, not this
		// method.
		onLoadStart();
	}

	public final void closeAd() {
		if (adView != null) {
			adView.close();
		}
	}
}
