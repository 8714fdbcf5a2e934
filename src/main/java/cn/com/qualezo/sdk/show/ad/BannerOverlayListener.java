/*
 * Web listener given to the expand view in bindView; it holds only its owning banner.
 */
package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.show.mraid.MraidListener;

final class BannerOverlayListener implements MraidListener {
  final BannerView owner;

  BannerOverlayListener(BannerView owner) {
    this.owner = owner;
  }
}
