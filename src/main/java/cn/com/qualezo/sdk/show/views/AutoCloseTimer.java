/*
 * Timer that ends a video creative when its time runs out. It reports AutoClose and then
 * VastComplete for the owner's current ad and creative, and then moves VideoAdView on to its next
 * ad, while each tick forwards progress to the play listener.
 */
package cn.com.qualezo.sdk.show.views;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.util.BaseTimer;

final class AutoCloseTimer extends BaseTimer
{
  final VideoAdView owner;

  AutoCloseTimer(VideoAdView paramVideoAdView, long paramLong)
  {
    super(paramLong);
    this.owner = paramVideoAdView;
  }

  @Override
  public final void onTimerFinish()
  {
    // Positions are found with indexOf on the ad list and on the ad's creatives, so an ad or
    // creative missing from those lists is reported at index -1.
    AdEventHandler.sendTrack(this.owner.trackInfo, EventType.AutoClose.getCode().intValue(), this.owner.adResponse.getAds().indexOf(this.owner.currentAd), this.owner.currentAd.getCreatives().indexOf(this.owner.currentCreative));
    AdEventHandler.sendTrack(this.owner.trackInfo, EventType.VastComplete.getCode().intValue(), this.owner.adResponse.getAds().indexOf(this.owner.currentAd), this.owner.currentAd.getCreatives().indexOf(this.owner.currentCreative));
    this.owner.showNextAd();
  }

  @Override
  public final void onTimerTick(long paramLong, int paramInt)
  {
    // Only the second tick argument and the current creative reach the listener; the first tick
    // argument is dropped.
    this.owner.playListener.onResult(paramInt, this.owner.currentCreative);
  }
}
