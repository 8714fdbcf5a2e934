/*
 * Relays ItstAdController events to the InterstitialAd's current callback, and skips an event when
 * none is set. The pairs are fixed by the code: onShow goes to onAdReady, onAttach to onAdView,
 * onRefresh to onAdClose, onClick to onAdFail and onClose to onAdExpose.
 */
package cn.com.qualezo.sdk.show.api;

import android.view.View;

import cn.com.qualezo.sdk.show.listener.BannerListener;

final class InterstitialAdListener implements BannerListener {

    final InterstitialAd interstitial;

    InterstitialAdListener(InterstitialAd itst) {
        this.interstitial = itst;
    }

    @Override
    public final void onShow() {
        if (interstitial.callback != null) {
            interstitial.callback.onAdReady();
        }
    }

    @Override
    public final void onAttach(View v) {
        if (interstitial.callback != null) {
            interstitial.callback.onAdView(v);
        }
    }

    @Override
    public final void onRefresh() {
        if (interstitial.callback != null) {
            interstitial.callback.onAdClose();
        }
    }

    @Override
    public final void onClick() {
        if (interstitial.callback != null) {
            interstitial.callback.onAdFail();
        }
    }

    @Override
    public final void onClose() {
        if (interstitial.callback != null) {
            interstitial.callback.onAdExpose();
        }
    }
}
