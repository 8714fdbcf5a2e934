/*
 * Events an InterstitialAd reports to the app; InterstitialAdListener decides when each fires.
 */
package cn.com.qualezo.sdk.show.api;

import android.view.View;

/**
 *
 * 插屏回调
 *
 */
public interface InterstitialCallback {

    void onAdReady();

    void onAdView(View v);

    void onAdClose();

    void onAdFail();

    void onAdExpose();
}
