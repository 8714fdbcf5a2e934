/*
 * Records touch details on a press and forwards presses on listed content types to the banner's
 * click handling.
 */
package cn.com.qualezo.sdk.show.ad;

import android.view.MotionEvent;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.listener.ShowCallback;
import cn.com.qualezo.sdk.show.listener.TouchListener;

final class BannerTouchListener implements TouchListener {
  final BannerView owner;

  BannerTouchListener(BannerView owner) {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(MotionEvent event, AdData ad, AdContent content) {
    Logger.log("banner ontouch");
    if (event.getAction() == MotionEvent.ACTION_DOWN) {

      String touchPoint = event.getX() + "," + event.getY();
      // Elapsed milliseconds since lastShowTime, so a press 1500 ms after showing stores "1500".
      String touchTime = String.valueOf(System.currentTimeMillis() - owner.lastShowTime);


      owner.touchInfo.setTouchPoint(touchPoint);
      owner.touchInfo.setTouchTime(touchTime);
      owner.touchInfo.setDownX((int) event.getX());
      owner.touchInfo.setDownY((int) event.getY());
      // Up is set to the press position too, so a press at (120.5, 40.0) stores the point
      // "120.5,40.0" and both down and up as (120, 40).
      owner.touchInfo.setUpX((int) event.getX());
      owner.touchInfo.setUpY((int) event.getY());

      if (owner.showCallback != null) {
        ShowCallback l = owner.showCallback;
      }
      // only content types in the click list are handled as clicks
      if (MaterialConfig.imageExtensions.contains(content.getType()) && owner.currentAd != null) {
        owner.handleClick(ad, content);
      }
    }
    // Returns false for every event, including after a click is handled.
    return false;
  }
}
