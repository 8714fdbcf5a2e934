package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.show.mraid.MraidListener;

/**
 * Holds the controller but adds no behaviour, as MraidListener declares no methods.
 */
final class AdStateListener implements MraidListener {
    final BannerAdController controller;

    AdStateListener(BannerAdController controller) {
        this.controller = controller;
    }
}
