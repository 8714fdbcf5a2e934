/*
 * Touch handler for the browser's back button: the button shows the owner's background colour
 * while pressed, then clears it on release and steps back in the WebView history.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class BackTouchListener
  implements View.OnTouchListener
{
  final MplusBrowserView owner;

  BackTouchListener(MplusBrowserView paramMplusBrowserView)
  {
    this.owner = paramMplusBrowserView;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.owner.backButton.setBackgroundColor(this.owner.backgroundColor);
      break;
    case MotionEvent.ACTION_UP:
      this.owner.backButton.setBackgroundColor(Color.TRANSPARENT);
      // Going back needs both a live WebView and history to return to; otherwise the release only
      // clears the highlight.
      if ((this.owner.webView != null) && (this.owner.webView.canGoBack()))
        this.owner.webView.goBack();
      break;
    default:
      break;
    }
    // Returning true consumes every event, so no click listener on the button fires as well.
    return true;
  }
}
