/*
 * On completion of a show, queues a Show tracking event for the controller's current ad and
 * material through its event handler, then tells the interstitial listener, if one is set, that
 * the ad was shown.
 */
package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.ClickListener;

final class AdCompleteListener implements ClickListener {
    final ItstAdController controller;

    AdCompleteListener(ItstAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete() {
        // The indexes come from the controller's lists, so an ad or material missing from them is
        // reported as -1.
        AdEventHandler.sendTrack(controller.eventHandler, EventType.Show.getCode().intValue(), controller.adList.getAds().indexOf(controller.currentAd), controller.currentAd.getContents().indexOf(controller.currentMaterial));
        if(controller.interstitialListener != null)
            controller.interstitialListener.onShow();
    }
}
