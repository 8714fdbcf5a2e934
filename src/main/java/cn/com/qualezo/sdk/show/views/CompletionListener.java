/*
 * Handles natural end of playback the same way AutoCloseTimer handles timeout: it reports
 * AutoClose and VastComplete for the current ad and creative, using their list positions, and then
 * advances VideoAdView to its next ad.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.util.Logger;

final class CompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final VideoAdView owner;

  CompletionListener(VideoAdView paramVideoAdView)
  {
    this.owner = paramVideoAdView;
  }

  @Override
  public final void onCompletion(MediaPlayer paramMediaPlayer)
  {
    Logger.log("onCompletion");
    // The events keep this order, AutoClose before VastComplete, in both end paths, and both are
    // sent before showNextAd changes the current ad and creative.
    AdEventHandler.sendTrack(this.owner.trackInfo, EventType.AutoClose.getCode().intValue(), this.owner.adResponse.getAds().indexOf(this.owner.currentAd), this.owner.currentAd.getCreatives().indexOf(this.owner.currentCreative));
    AdEventHandler.sendTrack(this.owner.trackInfo, EventType.VastComplete.getCode().intValue(), this.owner.adResponse.getAds().indexOf(this.owner.currentAd), this.owner.currentAd.getCreatives().indexOf(this.owner.currentCreative));
    this.owner.showNextAd();
  }
}
