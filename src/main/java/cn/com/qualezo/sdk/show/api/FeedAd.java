/*
 * Wraps a VideoAdController for a feed video ad. The constructor builds the controller and
 * registers two adapters; FeedAdListener relays the controller's events to whatever FeedCallback
 * is in listener at that moment. Each public method forwards to a single controller call: pause
 * and close both call clearAdData, and resume and hide both call onLoadFinish.
 */
package cn.com.qualezo.sdk.show.api;

import android.app.Activity;

import cn.com.qualezo.sdk.show.ad.VideoAdController;

/**
 *
 * 视频广告
 *
 */
public final class FeedAd {

    private VideoAdController ad;

    /**
     * Package-visible so FeedAdListener can read it on every event; while it is null, events are
     * dropped.
     */
    FeedCallback listener;

    public FeedAd(Activity activity, String adSpaceId, String appId) {
        this.ad = new VideoAdController(activity, adSpaceId, appId);
        this.ad.setListener(new FeedAdListener(this));
        this.ad.setListener(new FeedNoopListener(this));
    }

    /**
     * 显示视频
     */
    public final void show() {
        this.ad.start();
    }

    /**
     * 设置视频大小
     * @param width  视频宽度
     * @param height 视频高度
     */
    public final void setAdSize(int width , int height){
        this.ad.setVideoSize(width, height);
    }

    /**
     * 设置回调接口
     * @param listener 监听事件
     */
    public final void setListener(FeedCallback listener) {
       this.listener = listener;
    }

    public final void loadAd(String value) {
        // Only hands the value to setUserParam; playback begins in show.
        this.ad.setUserParam(value);
    }

    /**
     * 销毁视频广告
     */
    public final void destroy() {
       this.ad.stop();
    }

    /**
     * 暂停视频
     */
    public final void pause(){
        this.ad.clearAdData();
    }

    /**
     * 播放视频
     */
    public final void resume(){
        this.ad.onLoadFinish();
    }

    /**
     * 关闭视频
     */
    public final void close(){
        this.ad.clearAdData();
    }

    public final void hide(){
        this.ad.onLoadFinish();
    }

}
