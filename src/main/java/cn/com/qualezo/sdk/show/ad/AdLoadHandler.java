/*
 * Handles load messages for the interstitial controller on the Looper of the thread that built it.
 * For message 1 it takes the first loaded ad, picks one of its materials, renders that material to
 * HTML and binds it to a banner view. The view is created on the first successful load and reused
 * after that. The listener's onAttach receives the view.
 */
package cn.com.qualezo.sdk.show.ad;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.qualezo.sdk.show.listener.BannerListener;
import cn.com.qualezo.sdk.show.mraid2.AdHtmlUtils;
import cn.com.qualezo.sdk.show.views.BannerAdView;

import java.util.Collections;

final class AdLoadHandler extends Handler {
	final ItstAdController controller;

	AdLoadHandler(ItstAdController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message message) {
		if(message != null) {
			if(message.what == 1) {
				// Only the first ad of the list is used; an empty list makes get(0) throw.
				controller.currentAd = controller.adList.getAds().get(0);
				// Collections.min picks the smallest material by the contents' natural ordering,
				// so AdContent must be Comparable; an empty contents list throws
				// NoSuchElementException.
				controller.currentMaterial = Collections.min(controller.currentAd.getContents());
				// A material with a null or empty source gets no HTML and no view.
				if(controller.currentMaterial != null && !TextUtils.isEmpty(controller.currentMaterial.getSource())) {
					String s = AdHtmlUtils.buildAdHtml(controller.context, controller.currentMaterial, controller.currentAd);
					controller.currentMaterial.setHtml(s);
					if(controller.adView == null)
						controller.adView = new BannerAdView(controller.context, controller.eventHandler);
					controller.bindView(controller.adView);
					if(controller.interstitialListener != null)
						controller.interstitialListener.onAttach(controller.adView);
				} else
				if(controller.interstitialListener != null) {
					BannerListener bannerListener = controller.interstitialListener;
					BannerAdView bannerView = controller.adView;
				}
			} else
			if(message.what == 2 && controller.interstitialListener != null) {
				BannerListener bannerListener = controller.interstitialListener;
				BannerAdView bannerView = controller.adView;
			}
		}
	}
}
