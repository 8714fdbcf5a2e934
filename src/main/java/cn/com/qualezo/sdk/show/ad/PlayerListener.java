/*
 * Callback that VideoAdController registers with its ad thread; on refresh it requests a new ad
 * only while the controller is started.
 */
package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.show.media.RefreshListener;

final class PlayerListener implements RefreshListener {
    final VideoAdController controller;

    PlayerListener(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onRefresh()
    {
        if(controller.started)
            controller.requestAd();
    }
}
