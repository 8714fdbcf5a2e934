/*
 * Holds the FeedAd and is registered as its controller's ShowObserver; declares no methods of its
 * own.
 */
package cn.com.qualezo.sdk.show.api;

import cn.com.qualezo.sdk.show.listener.ShowObserver;

final class FeedNoopListener implements ShowObserver {

    final FeedAd feed;

    FeedNoopListener(FeedAd feed) {
        this.feed = feed;
    }
}
