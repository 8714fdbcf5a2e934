/*
 * Wraps an ItstAdController for an interstitial ad. The constructor registers
 * InterstitialAdListener, which relays controller events to callback, and InterstitialNoopListener
 * as the observer. show, loadAd, destroy, close and resume each forward to exactly one controller
 * call, and loadAd only passes the value on to setUserParam.
 */
package cn.com.qualezo.sdk.show.api;

import android.app.Activity;

import cn.com.qualezo.sdk.show.ad.ItstAdController;

/**
 *
 * 插屏广告
 *
 */
public final class InterstitialAd {

    private ItstAdController ad;

    private InterstitialCloseListener closeListener;

    /**
     * Package-visible for InterstitialAdListener, which reads it on every event; while it is null,
     * events are dropped.
     */
    InterstitialCallback callback;

    public InterstitialAd(Activity activity, String adSpaceId, String appId) {
        this.ad = new ItstAdController(activity, adSpaceId, appId);
        this.ad.setInterstitialListener(new InterstitialAdListener(this));
        this.ad.setListener(new InterstitialNoopListener(this));
    }

    /**
     * 显示插屏广告
     */
    public final void show() {
        this.ad.start();
    }

    /**
     * 设置插屏关闭事件
     * @param listener 监听事件
     */
    public final void setCloseListener(InterstitialCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * 设置插屏回调
     * @param listener 监听事件
     */
    public final void setCallback(InterstitialCallback listener) {
        this.callback = listener;
    }

    public final void loadAd(String value) {
        this.ad.setUserParam(value);
    }

    /**
     * 销毁插屏广告
     */
    public final void destroy() {
        this.ad.stop();
    }

    /**
     * 关闭插屏广告
     */
    public final void close() {
        this.ad.closeAd();
    }

    public final void resume() {
        // Forwards to clearAdData on the controller.
        this.ad.clearAdData();
    }
}
