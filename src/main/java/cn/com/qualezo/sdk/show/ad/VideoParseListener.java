/*
 * When a video ad is parsed, makes it the controller's current ad and restarts quartile reporting
 * at the first quarter.
 */
package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.show.mraid.AdListener;

final class VideoParseListener implements AdListener {
	final VideoAdController controller;

	VideoParseListener(VideoAdController controller) {
		this.controller = controller;
	}

	@Override
	public final void onAdParsed(AdData addata) {
		controller.quartile = 1;
		controller.currentAd = addata;
	}
}
