/*
 * Events a FeedAd reports to the app; FeedAdListener decides which controller event fires each
 * one.
 */
package cn.com.qualezo.sdk.show.api;

import android.view.View;

/**
 *
 * 回调信息
 *
 */
public interface FeedCallback {

    void onAdReady();

    void onAdView(View v);

    void onAdError(int code);

    void onAdClick();

    void onAdClose();

    void onAdShow();

    void onAdExpose();
}
