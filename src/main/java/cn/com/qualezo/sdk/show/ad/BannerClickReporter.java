/*
 * Sends a Show tracking event through the banner's event handler when the bound view reports
 * completion.
 */
package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.ClickListener;

final class BannerClickReporter implements ClickListener {
  final BannerView owner;

  BannerClickReporter(BannerView owner) {
    this.owner = owner;
  }

  @Override
  public void onComplete() {
    // Positions come from indexOf, so the second ad with its first material sends 1 and 0, and an
    // object absent from its list sends -1.
    AdEventHandler.sendTrack(owner.eventHandler, EventType.Show.getValue(),
        owner.adList.getAds().indexOf(owner.currentAd),
        owner.currentAd.getMaterials().indexOf(owner.currentMaterial));
  }
}
