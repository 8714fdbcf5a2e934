/*
 * Turns a load result into a visible banner. Code 1 picks the first ad and its smallest material,
 * builds that material's HTML, binds the shared expand view and shows it with the ad's margins.
 * Code 2, or a material without a source, leads to no display.
 */
package cn.com.qualezo.sdk.show.ad;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Collections;

import cn.com.qualezo.sdk.show.listener.ShowCallback;
import cn.com.qualezo.sdk.show.mraid2.AdHtmlUtils;

final class BannerMessageHandler extends Handler {
  final BannerView owner;

  private BannerMessageHandler(BannerView owner) {
    this.owner = owner;
  }

  /**
   * The byte argument is never read; this overload only forwards to the private constructor.
   */
  BannerMessageHandler(BannerView owner, byte b) {
    this(owner);
  }

  @Override
  public void handleMessage(Message message) {
    if (message != null) {

      if (message.what == 1) {
        // An empty ad list makes get(0) throw, and an empty material list makes Collections.min
        // throw, so both need at least one entry here.
        owner.currentAd = owner.adList.getAds().get(0);
        owner.currentMaterial = Collections.min(owner.currentAd.getMaterials());
        if (owner.currentMaterial != null && !TextUtils.isEmpty(owner.currentMaterial.getSource())) {
          String html =
              AdHtmlUtils.buildAdHtml(owner.context,owner.currentMaterial, owner.currentAd);
          owner.currentMaterial.setHtml(html);
          // currentAd is assigned above before binding because bindView passes it to the view.
          owner.bindView(owner.bannerContent);
          // Reads the container when present; falls back to 0 once stop has cleared banner.
          int width = owner.banner != null && owner.banner.getLayoutParams() != null ? owner.banner.getLayoutParams().width : 0;
          int height = owner.banner != null && owner.banner.getLayoutParams() != null ? owner.banner.getLayoutParams().height : 0;
          // Margins arrive as strings: "12" becomes 12, null becomes 0, and a non-numeric string
          // throws NumberFormatException.
          int left =  owner.currentAd.getMarginLeft() !=null ?Integer.valueOf(owner.currentAd.getMarginLeft()):0;
          int top  = owner.currentAd.getMarginTop() !=null ? Integer.valueOf(owner.currentAd.getMarginTop()):0;
          int right = owner.currentAd.getMarginRight() !=null ? Integer.valueOf(owner.currentAd.getMarginRight()):0;
          int bottom = owner.currentAd.getMarginBottom() !=null ?Integer.valueOf(owner.currentAd.getMarginBottom()):0;
          owner.bannerContent.showAd(owner.currentMaterial,left,top,right,bottom);

          if (owner.showCallback != null) {
            ShowCallback l = owner.showCallback;
          }
        } else {
          if (owner.showCallback != null) {
            ShowCallback l = owner.showCallback;
          }
        }
      } else if (message.what == 2) {
        if (owner.showCallback != null) {
          ShowCallback l = owner.showCallback;
        }
      }
    }
  }
}
