/*
 * Refresh callback registered on adThread: each tick requests a new ad and then schedules the next
 * tick.
 */
package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.show.media.RefreshListener;

final class BannerRefreshListener implements RefreshListener {
  final BannerView owner;

  BannerRefreshListener(BannerView owner) {
    this.owner = owner;
  }

  @Override
  public void onRefresh() {
      // Skipped before start or while loadCount is positive, and no reschedule happens in that
      // case.
      if (!owner.started || owner.loadCount > 0)  {
          return;
      }
      if(owner.bannerContent != null){
        owner.bannerContent.cancelTask();
      }
      owner.requestAd();
      // -1 stops rescheduling; a positive pending interval replaces the current one
      if(owner.pendingInterval != -1){
        if(owner.pendingInterval > 0){
          // For example, pendingInterval 45 sets and schedules 45, while 0 keeps the default 30.
          owner.refreshInterval = owner.pendingInterval;
        }
        if(owner.adThread != null){
          owner.adThread.refreshAfter(owner.refreshInterval);
        }
      }
  }
}
