/*
 * Holds the InterstitialAd and is registered on its controller as the ShowObserver; adds no
 * methods.
 */
package cn.com.qualezo.sdk.show.api;

import cn.com.qualezo.sdk.show.listener.ShowObserver;

final class InterstitialNoopListener implements ShowObserver {

    final InterstitialAd interstitial;

    InterstitialNoopListener(InterstitialAd itst) {
        this.interstitial = itst;
    }
}
