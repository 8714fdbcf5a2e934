/*
 * Worker thread that loads the browser toolbar artwork off the UI thread and then asks the owner's
 * handler to build the toolbar.
 */
package cn.com.qualezo.sdk.show.views;

import cn.com.qualezo.sdk.show.mraid2.ResourceLoader;

final class ImageLoadThread extends Thread
{
  final MplusBrowserView owner;

  ImageLoadThread(MplusBrowserView paramMplusBrowserView)
  {
    super();
    this.owner = paramMplusBrowserView;
  }

  @Override
  public final void run()
  {
    // All drawables and bitmaps are assigned before the message is sent, so initToolbar sees them
    // set.
    this.owner.toolbarBackground = ResourceLoader.loadDrawable(this.owner, "mplus_bg.png");
    this.owner.closeIconLight = ResourceLoader.loadBitmap(this.owner, "mplus_handleclose.png");
    this.owner.closeIconDark = ResourceLoader.loadBitmap(this.owner, "mplus_handleopen.png");
    this.owner.backIcon = ResourceLoader.loadBitmap(this.owner, "mplus_back.png");
    this.owner.refreshIcon = ResourceLoader.loadBitmap(this.owner, "mplus_finish.png");
    this.owner.forwardIcon = ResourceLoader.loadBitmap(this.owner, "mplus_go.png");
    // Message 0 makes BrowserHandler call initToolbar; without a handler the toolbar is not built
    // from here.
    if (this.owner.handler != null)
      this.owner.handler.sendEmptyMessage(0);
  }
}
