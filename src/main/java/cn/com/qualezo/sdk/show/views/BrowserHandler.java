/*
 * Handler that runs the browser's deferred setup steps for MplusBrowserView. Code 0, which
 * ImageLoadThread sends after loading icons, builds the toolbar; code 1 enables WebView features;
 * and code 2 loads the SDK script. Steps 1 and 2 are skipped while the owner has no WebView.
 */
package cn.com.qualezo.sdk.show.views;

import android.os.Handler;
import android.os.Message;

final class BrowserHandler extends Handler
{
  final MplusBrowserView owner;

  BrowserHandler(MplusBrowserView paramMplusBrowserView)
  {
    // The no-argument constructor binds to the looper of the creating thread, so handleMessage
    // runs there.
    super();
    this.owner = paramMplusBrowserView;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 0)
    {
      this.owner.initToolbar();
    }
    else if (paramMessage.what == 1)
    {
      if (this.owner.webView != null)
        this.owner.webView.setupWebViewFeatures();
    }
    else if ((paramMessage.what == 2) && (this.owner.webView != null))
    {
      this.owner.webView.loadSdkScript();
    }
  }
}
