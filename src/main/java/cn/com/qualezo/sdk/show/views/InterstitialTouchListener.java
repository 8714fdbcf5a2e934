/*
 * Forwards each touch on the interstitial web view to the dialog's dispatchTouch with its
 * touchHandler. With no handler, or when dispatchTouch returns false, the event is not consumed.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.MotionEvent;
import android.view.View;

final class InterstitialTouchListener
  implements View.OnTouchListener
{
  final InterstitialDialog owner;

  InterstitialTouchListener(InterstitialDialog paramInterstitialDialog)
  {
    this.owner = paramInterstitialDialog;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (this.owner.touchHandler != null)
      return this.owner.dispatchTouch(this.owner.touchHandler, paramView, paramMotionEvent);
    return false;
  }
}
