/*
 * Page-load callback for InterstitialDialog. It first forwards to the dialog's loadListener. It
 * then builds the dialog's ViewState from the MRAID bridge's interstitial bundle, or from a null
 * bundle for other ads, which yields the defaults.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import cn.com.qualezo.sdk.show.listener.ClickListener;
import cn.com.qualezo.sdk.show.mraid2.ResourceLoader;

final class InterstitialLoadListener
  implements ClickListener
{
  final InterstitialDialog owner;

  InterstitialLoadListener(InterstitialDialog paramInterstitialDialog)
  {
    this.owner = paramInterstitialDialog;
  }

  @Override
  public final void onComplete()
  {
    if (this.owner.loadListener != null)
      this.owner.loadListener.onComplete();
    Bundle localBundle = null;
    if (this.owner.adInfo.isMraid())
      localBundle = this.owner.adView.getJsBridge().getItstBundle();
    this.owner.config = this.owner.createConfig(localBundle);
    // The close image becomes visible only when useCustomClose is explicitly false, which holds
    // unless the bundle says "true".
    if ((this.owner.config != null) && (this.owner.config.useCustomClose != null) && (!this.owner.config.useCustomClose.booleanValue()))
    {
      Bitmap localBitmap = ResourceLoader.loadBitmap(this.owner.context, "mplus_mraid_close.png");
      this.owner.closeImage.setVisibility(View.VISIBLE);
      this.owner.closeImage.setImageBitmap(localBitmap);
      this.owner.closeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
      this.owner.closeImage.requestLayout();
    }
  }
}
