/*
 * Resize pass for ExpandDialog, registered as the web view's action listener. It re-reads the
 * visible screen size and pushes it into the root layout, content layout, web view and window. The
 * whole pass holds the dialog's lock, and nothing happens until onCreate has built all three
 * views.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.graphics.Rect;
import cn.com.qualezo.sdk.show.mraid.ActionListener;
import cn.com.qualezo.sdk.util.Logger;

final class ExpandOrientationListener
  implements ActionListener
{
  final ExpandDialog dialog;

  ExpandOrientationListener(ExpandDialog paramExpandDialog)
  {
    this.dialog = paramExpandDialog;
  }

  @Override
  public final void onAction()
  {
    synchronized (this.dialog.lock)
    {
      Logger.debug("expandDialog onOrientationChanged");
      if ((this.dialog.rootLayout != null) && (this.dialog.contentLayout != null) && (this.dialog.webView != null))
      {
        Rect localRect = new Rect();
        if ((this.dialog.context instanceof Activity))
          ((Activity)this.dialog.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        this.dialog.screenWidth = this.dialog.metrics.widthPixels;
        // Same derivation as ExpandDialog.onCreate: full height minus the visible frame's top,
        // which stays 0 for a non-Activity context.
        this.dialog.screenHeight = (this.dialog.metrics.heightPixels - localRect.top);
        this.dialog.rootLayout.getLayoutParams().width = this.dialog.screenWidth;
        this.dialog.rootLayout.getLayoutParams().height = this.dialog.screenHeight;
        this.dialog.contentLayout.getLayoutParams().width = this.dialog.screenWidth;
        this.dialog.contentLayout.getLayoutParams().height = this.dialog.screenHeight;
        this.dialog.webView.getLayoutParams().width = this.dialog.screenWidth;
        this.dialog.webView.getLayoutParams().height = this.dialog.screenHeight;
        this.dialog.getWindow().setLayout(this.dialog.screenWidth, this.dialog.screenHeight);
      }
    }
  }
}
