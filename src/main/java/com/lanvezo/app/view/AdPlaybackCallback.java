/*
 * Feed-ad callbacks that move the owning VideoViewShell's adState and forward events to its
 * playerEventListener, with every listener call guarded by a null check. onAdView and onAdClick
 * set state 3, while onAdReady, onAdShow and onAdClose set state 4. onAdShow also clears
 * preAdPlaying, and onAdClose posts message 6 to the owner's eventHandler.
 */
package com.lanvezo.app.view;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.qualezo.sdk.show.api.FeedCallback;

final class AdPlaybackCallback implements FeedCallback {
    final VideoViewShell owner;

    AdPlaybackCallback(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

    @Override
    public final void onAdClick() {
        owner.adState = 3;
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onAdBegin();
        }
        owner.preAdPlaying = true;
    }

    @Override
    public final void onAdClose() {
        owner.adState = 4;
        owner.eventHandler.sendEmptyMessage(6);
    }

    @Override
    public final void onAdError(int i) {
        if (owner.playerEventListener != null) {
            // The integer from onAdError is passed on unchanged as the countdown value.
            owner.playerEventListener.onAdCountDown(i);
        }
    }

    @Override
    public final void onAdExpose() {
        VideoViewShell.bringAdToFront(owner);
    }

    @Override
    public final void onAdReady() {
        owner.adState = 4;
    }

    @Override
    public final void onAdShow() {
        owner.adState = 4;
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onAdEnd();
        }

        // The video resumes only if it was held paused. isPaused is cleared before resumeAfterAd
        // runs.
        if (owner.isPaused) {
            owner.isPaused = false;
            VideoViewShell.resumeAfterAd(owner);
        }
        owner.preAdPlaying = false;
    }

    @Override
    public final void onAdView(View view) {
        owner.adState = 3;
        owner.adContainerView = view;
        // The ad view is sized to the video container's current width and height.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(owner.videoView.getContainerWidth(), owner.videoView.getmContainerHeight());
        owner.addView(owner.adContainerView, layoutparams);
    }
}
