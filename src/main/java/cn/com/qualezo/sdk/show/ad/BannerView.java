/*
 * Controller for a banner ad placed in a container view. The constructor wires adThread's refresh
 * listener, the message handler that shows loaded ads, and one expand view added centered to the
 * container. onLoadFinish starts adThread, whose ticks request new ads, and stop detaches the view
 * and drops the container.
 */
package cn.com.qualezo.sdk.show.ad;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.model.AdType;
import cn.com.qualezo.sdk.show.api.MplusBanner;
import cn.com.qualezo.sdk.show.listener.ClickListener;
import cn.com.qualezo.sdk.show.listener.ShowCallback;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.mraid.MraidListener;
import cn.com.qualezo.sdk.show.views.BaseAdView;
import cn.com.qualezo.sdk.show.views.MplusExpandView;

public final class BannerView extends BaseAdController {
  private final int defaultInterval = 20;
  /**
   * Set by other code: 0 keeps the current interval, -1 stops rescheduling, positive replaces
   * refreshInterval.
   */
  int              pendingInterval  = 0;
  /**
   * Passed to adThread.refreshAfter after each refresh; it starts at 30 and is replaced by any
   * positive pendingInterval.
   */
  int                 refreshInterval   = 30;
  //--------------- 刷新周期 --------------------

  MplusBanner   banner;
  MplusExpandView bannerContent;

  private ClickListener clickListener;
  private TouchListener touchListener;
  private MraidListener reportHandler;
  private Handler        handler;


  public BannerView(Context context, String adId, MplusBanner container) {
    super(context, adId, AdType.Banner);
    this.banner = container;
    loadCallback = new BannerRefreshListener(this);

    // Registered here so it is in place when onLoadFinish starts adThread.
    adThread.setListener(loadCallback);

    messageHandler = new BannerMessageHandler(this, (byte) 0);

    if (container != null) {
      container.setGravity(Gravity.CENTER);
    }

    // With a null container the view is still created but never attached, so stop later finds no
    // parent and skips removeView.
    bannerContent = new MplusExpandView(this.context, eventHandler);
    LinearLayout.LayoutParams rlp =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    if (container != null) {
      container.addView(bannerContent, rlp);
    }

    // These listeners are handed to the view on every bindView call.
    clickListener = new BannerClickReporter(this);
    touchListener = new BannerTouchListener(this);
    reportHandler = new BannerOverlayListener(this);
    handler = new BannerEventHandler(this);
  }

  @Override
  public void stop() {
    super.stop();
    if (bannerContent != null) {
      bannerContent.reloadWebView();
      if (bannerContent.getParent() != null) {
        banner.removeView(bannerContent);
      }
    }
    banner = null;
  }

  ShowCallback showCallback;

  public void setListener(ShowCallback listener) {
    this.showCallback = listener;
  }
  @Override
  protected void onLoadStart() {

  }

  @Override
  protected void bindView(BaseAdView baseAdView) {
    // Each cast assumes an expand view, so another BaseAdView subtype throws ClassCastException.
    // currentAd must be set first because bindMaterial receives it.
    super.bindView(baseAdView);
    ((MplusExpandView) baseAdView).bindMaterial(currentAd);
    ((MplusExpandView) baseAdView).setCallback(clickListener);
    ((MplusExpandView) baseAdView).setAdInfo(touchListener);
    ((MplusExpandView) baseAdView).setWebListener(reportHandler);
  }
  @Override
  protected boolean handleClick(AdData ad, AdContent content) {
    return super.handleClick(ad, content);
  }
  @Override
  public void onLoadFinish() {
    // Starting adThread begins the refresh ticks handled by BannerRefreshListener.
    if (adThread != null) {
      adThread.start();
    }
  }
}
