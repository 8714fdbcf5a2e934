/*
 * Messages drive the banner's web view: code 0 releases it, code 1 reloads it, and other codes
 * fall through to the base Handler.
 */
package cn.com.qualezo.sdk.show.ad;

import android.os.Handler;
import android.os.Message;

final class BannerEventHandler extends Handler {
      final BannerView owner;
  BannerEventHandler(BannerView owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {
      owner.bannerContent.releaseWebView();
    } else if (msg.what == 1) {
      owner.bannerContent.reloadWebView();
    }

    super.handleMessage(msg);
  }
}
