/*
 * Base dialog that declares fields for an ad's content, result and settings models, a web view,
 * screen metrics and window layout; only the context is set here.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdResult;
import cn.com.qualezo.sdk.ad.model.AdData;

public class AdDialog extends Dialog
{
  protected Context context;
  protected AdContent adInfo;
  protected AdResult adData;
  protected AdData adSettings;
  public AdWebView adView;
  protected DisplayMetrics displayMetrics;
  protected int screenWidth;
  protected int screenHeight;
  protected WindowManager.LayoutParams layoutParams;

  /**
   * Protected, so only subclasses or classes in this package can create it.
   */
  protected AdDialog(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
  }
}
