/*
 * Dialog button listener that confirms a JavaScript alert's JsResult, which lets the page's script
 * continue after the native dialog closes.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertClickListener
  implements DialogInterface.OnClickListener
{
  final BrowserChromeClient chromeClient;
  final JsResult result;

  JsAlertClickListener(BrowserChromeClient paramBrowserChromeClient, JsResult paramJsResult)
  {
    this.chromeClient = paramBrowserChromeClient;
    this.result = paramJsResult;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The button index is ignored; any click confirms.
    this.result.confirm();
  }
}
