/*
 * Click handler that shows or hides the browser toolbar. Whether the toolbar currently has a
 * parent decides the direction, so the view tree itself holds the toggle state. The background
 * drawable moves between the bottom and close containers, and the close icon alternates between
 * its two bitmaps.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Color;
import android.view.View;

final class ToggleCloseClickListener
  implements View.OnClickListener
{
  final MplusBrowserView owner;

  ToggleCloseClickListener(MplusBrowserView paramMplusBrowserView)
  {
    this.owner = paramMplusBrowserView;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Attached toolbar: detach it, show the dark icon, and move the background from the bottom
    // container to the close container.
    if (this.owner.toolbar.getParent() != null)
    {
      this.owner.closeButton.setImageBitmap(this.owner.closeIconDark);
      this.owner.bottomContainer.removeView(this.owner.toolbar);
      this.owner.bottomContainer.setBackgroundColor(Color.TRANSPARENT);
      if (this.owner.toolbarBackground != null)
        this.owner.closeContainer.setBackgroundDrawable(this.owner.toolbarBackground);
    }
    else
    {
      // Detached toolbar: reattach it, show the light icon, and move the background back to the
      // bottom container.
      this.owner.closeButton.setImageBitmap(this.owner.closeIconLight);
      this.owner.bottomContainer.addView(this.owner.toolbar);
      this.owner.closeContainer.setBackgroundColor(Color.TRANSPARENT);
      if (this.owner.toolbarBackground != null)
        this.owner.bottomContainer.setBackgroundDrawable(this.owner.toolbarBackground);
    }
  }
}
