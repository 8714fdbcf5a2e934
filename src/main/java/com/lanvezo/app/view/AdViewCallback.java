/*
 * Pause-ad callbacks that update the owner's adState and notify its playerEventListener when one
 * is set. onAdReady sets state 6 and reports onPausingAdShow(true), and onAdFail sets 7 and
 * reports false. Both onAdClose and onAdExpose report onPausingAdCloseButtonClick. onAdView swaps
 * the supplied view into the owner's layout.
 */
package com.lanvezo.app.view;

import android.view.View;
import android.widget.RelativeLayout;

import cn.com.qualezo.sdk.show.api.InterstitialCallback;

final class AdViewCallback implements InterstitialCallback {
    final VideoViewShell owner;

    AdViewCallback(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

    @Override
    public final void onAdClose() {
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onPausingAdCloseButtonClick();
        }
    }

    @Override
    public final void onAdExpose() {
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onPausingAdCloseButtonClick();
        }
    }

    @Override
    public final void onAdFail() {
        owner.adState = 7;
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onPausingAdShow(false);
        }
    }

    @Override
    public final void onAdReady() {
        owner.adState = 6;
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onPausingAdShow(true);
        }
    }

    @Override
    public final void onAdView(View view) {
        // In state 5 the new view is not shown; the pause ad view is closed instead.
        if (owner.adState == 5) {
            owner.pauseAdView.close();
            return;
        }
        // The previous ad view is removed first, so only one is attached.
        if (owner.adContainerView != null) {
            owner.removeView(owner.adContainerView);
        }
        owner.adContainerView = view;
        // The view takes 80% of the container size and is centred; a 1000x600 container gives
        // 800x480, and integer division drops any remainder.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams((8 * owner.videoView.getContainerWidth()) / 10, (8 * owner.videoView.getmContainerHeight()) / 10);
        layoutparams.addRule(13);
        owner.addView(owner.adContainerView, layoutparams);
    }
}
