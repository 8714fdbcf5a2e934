/*
 * Touch handler for the browser's forward button, which highlights it while pressed and on release
 * clears the highlight and moves forward in the WebView history.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class ForwardTouchListener
  implements View.OnTouchListener
{
  final MplusBrowserView owner;

  ForwardTouchListener(MplusBrowserView paramMplusBrowserView)
  {
    this.owner = paramMplusBrowserView;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.owner.forwardButton.setBackgroundColor(this.owner.backgroundColor);
      break;
    case MotionEvent.ACTION_UP:
      this.owner.forwardButton.setBackgroundColor(Color.TRANSPARENT);
      // Moving forward needs a live WebView and forward history; otherwise the release only clears
      // the highlight.
      if ((this.owner.webView != null) && (this.owner.webView.canGoForward()))
        this.owner.webView.goForward();
      break;
    default:
      break;
    }
    // Consumes every event, so no click listener on the button also fires.
    return true;
  }
}
