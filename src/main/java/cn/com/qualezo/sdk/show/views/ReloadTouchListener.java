/*
 * Touch handler for the browser's refresh button: it highlights the button while pressed and, on
 * release, clears the highlight and calls closeBrowser on the owner.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class ReloadTouchListener
  implements View.OnTouchListener
{
  final MplusBrowserView owner;

  ReloadTouchListener(MplusBrowserView paramMplusBrowserView)
  {
    this.owner = paramMplusBrowserView;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.owner.refreshButton.setBackgroundColor(this.owner.backgroundColor);
      break;
    case MotionEvent.ACTION_UP:
      this.owner.refreshButton.setBackgroundColor(Color.TRANSPARENT);
      this.owner.closeBrowser();
      break;
    default:
      break;
    }
    // Consumes all events, so the action happens only here, on ACTION_UP.
    return true;
  }
}
