/*
 * Close-image click handler for InterstitialDialog: it runs config.onFinish, and does nothing
 * while config is null, which lasts until the page has loaded.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.View;

final class InterstitialCloseListener
  implements View.OnClickListener
{
  final InterstitialDialog owner;

  InterstitialCloseListener(InterstitialDialog paramInterstitialDialog)
  {
    this.owner = paramInterstitialDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((this.owner.config != null) && (this.owner.config.onFinish != null))
      this.owner.config.onFinish.run();
  }
}
