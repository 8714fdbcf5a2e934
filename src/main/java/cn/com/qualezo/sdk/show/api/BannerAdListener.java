/*
 * Adapter that MplusBanner hands to its BannerView, holding a reference to the banner that
 * registered it.
 */
package cn.com.qualezo.sdk.show.api;

import cn.com.qualezo.sdk.show.listener.ShowCallback;

final class BannerAdListener implements ShowCallback {

    final MplusBanner banner;

    BannerAdListener(MplusBanner bnr) {
        this.banner = bnr;
    }
}
