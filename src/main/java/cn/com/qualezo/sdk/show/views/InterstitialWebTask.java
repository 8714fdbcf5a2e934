/*
 * onFinish for MRAID interstitials: closing asks the web view's MRAID controller to close instead
 * of dismissing directly.
 */
package cn.com.qualezo.sdk.show.views;

final class InterstitialWebTask
  implements Runnable
{
  final InterstitialDialog owner;

  InterstitialWebTask(InterstitialDialog paramInterstitialDialog)
  {
    this.owner = paramInterstitialDialog;
  }

  @Override
  public final void run()
  {
    this.owner.adView.getMraidController().close();
  }
}
