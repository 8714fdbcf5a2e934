/*
 * Translates video player callbacks into calls on the controller's lifecycle listener and into
 * quartile tracking events. Pause maps to onHide, resume to onTap, start to onError, and duration
 * updates to onProgress in whole seconds. Each of these calls is skipped when no lifecycle
 * listener is set.
 */
package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.ShowObserver;
import cn.com.qualezo.sdk.show.listener.ShowStateListener;

final class VideoProgressListener implements ShowStateListener {
	final VideoAdController controller;

	VideoProgressListener(VideoAdController controller) {
		this.controller = controller;
	}

	@Override
	public final void onPause() {
		if(controller.lifecycleListener != null)
			controller.lifecycleListener.onHide();
	}

	@Override
	public final void onResult(int i, AdContent adcontent) {
		// each playback quarter is reported once, in order
		if(i / 25 >= controller.quartile) {
			if(controller.quartile == 1)
				AdEventHandler.sendTrack(controller.eventHandler, EventType.VastFirstQuartile.getCode().intValue(), controller.adList.getAds().indexOf(controller.currentAd), controller.currentAd.getContents().indexOf(adcontent));
			if(controller.quartile == 2)
				AdEventHandler.sendTrack(controller.eventHandler, EventType.VastMidpoint.getCode().intValue(), controller.adList.getAds().indexOf(controller.currentAd), controller.currentAd.getContents().indexOf(adcontent));
			if(controller.quartile == 3)
				AdEventHandler.sendTrack(controller.eventHandler, EventType.VastThirdQuartile.getCode().intValue(), controller.adList.getAds().indexOf(controller.currentAd), controller.currentAd.getContents().indexOf(adcontent));
			controller.quartile = 1 + controller.quartile;
		}
	}

	@Override
	public final void onResume() {
		if(controller.listener != null) {
			ShowObserver callback = controller.listener;
		}
		if(controller.lifecycleListener != null)
			controller.lifecycleListener.onTap();
	}

	@Override
	public final void onStart() {
		if(controller.lifecycleListener != null)
			controller.lifecycleListener.onError();
	}

	@Override
	public final void onDuration(long l, int j) {
		// Milliseconds truncated to whole seconds, e.g. 12999 gives 12.
		int i = (int)(l / 1000L);
		// The log reports j as percent played and i as seconds remaining.
		Logger.debug((new StringBuffer("目前已播放 ")).append(j).append(" %；剩余 ").append(i).append(" 秒").toString());
		if(controller.lifecycleListener != null)
			controller.lifecycleListener.onProgress(i);
	}
}
