/*
 * MRAID listener bound to one MplusBrowserView, kept as owner for the callbacks.
 */
package cn.com.qualezo.sdk.show.views;

import cn.com.qualezo.sdk.show.mraid.MraidListener;

final class BrowserCallback
  implements MraidListener
{
  final MplusBrowserView owner;

  BrowserCallback(MplusBrowserView paramMplusBrowserView)
  {
    this.owner = paramMplusBrowserView;
  }
}
