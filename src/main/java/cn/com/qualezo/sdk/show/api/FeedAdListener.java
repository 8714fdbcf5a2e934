/*
 * Translates VideoAdController lifecycle events into FeedCallback calls on the FeedAd's current
 * listener, and skips an event when no listener is set. The pairs are fixed by the code: onLoad
 * goes to onAdReady, onProgress passes its code to onAdError, onAttach goes to onAdView, onHide to
 * onAdClick, onTap to onAdClose, onError to onAdShow and onFinish to onAdExpose.
 */
package cn.com.qualezo.sdk.show.api;

import android.view.View;

import cn.com.qualezo.sdk.show.listener.ShowLifecycleListener;

final class FeedAdListener implements ShowLifecycleListener {

    final FeedAd feed;

    FeedAdListener(FeedAd feed) {
        this.feed = feed;
    }

    @Override
    public final void onLoad() {
        // The listener is read anew on each event, so a callback set after construction still
        // receives later events.
        if (feed.listener != null) {
            feed.listener.onAdReady();
        }
    }

    @Override
    public final void onProgress(int code) {
        if (feed.listener != null) {
            feed.listener.onAdError(code);
        }
    }

    @Override
    public final void onAttach(View view) {
        if (feed.listener != null) {
            feed.listener.onAdView(view);
        }
    }

    @Override
    public final void onHide() {
        if (feed.listener != null) {
            feed.listener.onAdClick();
        }
    }

    @Override
    public final void onTap() {
        if (feed.listener != null) {
            feed.listener.onAdClose();
        }
    }

    @Override
    public final void onError() {
        if (feed.listener != null) {
            feed.listener.onAdShow();
        }
    }

    @Override
    public final void onFinish() {
        if (feed.listener != null) {
            feed.listener.onAdExpose();
        }
    }
}
