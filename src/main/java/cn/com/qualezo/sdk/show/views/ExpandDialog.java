/*
 * Shows an expanded ad web view full screen in a title-less dialog, with a transparent close
 * button at the top right. onCreate sizes everything from the display metrics and the ViewState,
 * so config must be non-null before the dialog is shown. ExpandOrientationListener later resizes
 * the same views when the web view reports a change, and dismiss detaches that listener and
 * empties the content layout. Close clicks and the back key both run the ViewState's onFinish, so
 * closing is left to that callback.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.mraid2.ResourceLoader;

public final class ExpandDialog extends Dialog
{
  RelativeLayout contentLayout;
  private ImageView closeButton;
  private int closeMinHeight = 50;
  private int closeMinWidth = 50;
  private AdEventHandler listener;
  /**
   * Monitor held by ExpandOrientationListener for a whole resize pass, so passes run one at a
   * time.
   */
  Object lock = new Object();
  DisplayMetrics metrics;
  private RelativeLayout.LayoutParams contentParams;
  RelativeLayout rootLayout;
  int screenHeight;
  int screenWidth;
  /**
   * Window attributes object captured in onCreate and set back on the window in dismiss.
   */
  private WindowManager.LayoutParams savedAttributes;
  Context context;
  AdWebView webView;
  private int dialogHeight;
  private int dialogWidth;
  ViewState config;

  public ExpandDialog(Context paramContext, AdWebView paramAdWebView, ViewState paramViewState, AdEventHandler paramAdEventHandler)
  {
    super(paramContext);
    this.context = paramContext;
    this.webView = paramAdWebView;
    this.config = paramViewState;
    this.listener = paramAdEventHandler;
  }

  public final void setConfig(ViewState paramViewState)
  {
    this.config = paramViewState;
  }

  /**
   * Must run after onCreate, since closeButton is created there. A null useCustomClose leaves the close
   * image as it is.
   */
  public final void applyConfig(ViewState paramViewState)
  {
    this.config = paramViewState;
    if (paramViewState.useCustomClose != null)
      if (paramViewState.useCustomClose.booleanValue())
      {
        // useCustomClose true means the creative draws its own close control; the button stays clickable
        // but shows no image.
        this.closeButton.setImageBitmap(null);
      }
      else
      {
        Bitmap localBitmap = ResourceLoader.loadBitmap(this.context, "mplus_mraid_close.png");
        this.closeButton.setImageBitmap(localBitmap);
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
      }
  }

  @Override
  public final void dismiss()
  {
    if (this.savedAttributes != null)
      getWindow().setAttributes(this.savedAttributes);
    // The resize listener is detached first so ExpandOrientationListener no longer reaches this
    // dialog. Emptying contentLayout then frees the web view, which may have come from the caller,
    // from this dialog's layout.
    this.webView.setViewListener(null);
    this.contentLayout.removeAllViews();
    super.dismiss();
  }

  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    ColorDrawable localColorDrawable = new ColorDrawable(Color.BLACK);
    getWindow().setBackgroundDrawable(localColorDrawable);
    // Build.VERSION.SDK is a string, so it is parsed to get the API level. Hardware acceleration
    // is requested only from Honeycomb on.
    if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB)
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    setCancelable(false);
    this.metrics = this.context.getResources().getDisplayMetrics();
    Rect localRect = new Rect();
    if ((this.context instanceof Activity))
      ((Activity)this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
    this.screenWidth = this.metrics.widthPixels;
    // The visible frame's top edge is the space taken above the window, so subtracting it leaves
    // the usable height, e.g. 1920 with a top of 72 gives 1848. A non-Activity context leaves the
    // rect empty, so the full height is used.
    this.screenHeight = (this.metrics.heightPixels - localRect.top);
    // Density is truncated to an int, so 1.5 counts as 1: the 50 px minimum becomes 150 at density
    // 3 but stays 50 at density 1.5.
    int i = (int)this.metrics.density;
    this.closeMinHeight *= i;
    this.closeMinWidth *= i;
    // dialogWidth carries the requested width (see InterstitialDialog.createConfig); null or
    // non-positive means full screen width.
    if ((this.config.dialogWidth == null) || (this.config.dialogWidth.intValue() <= 0))
      this.dialogWidth = this.screenWidth;
    else
      this.dialogWidth = this.config.dialogWidth.intValue();
    // Same rule for height: a null or non-positive value falls back to the visible screen height.
    if ((this.config.height == null) || (this.config.height.intValue() <= 0))
      this.dialogHeight = this.screenHeight;
    else
      this.dialogHeight = this.config.height.intValue();
    this.rootLayout = new RelativeLayout(this.context);
    this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(this.screenWidth, this.screenHeight));
    setContentView(this.rootLayout);
    Window window = getWindow();
    WindowManager.LayoutParams windowAttributes = window.getAttributes();
    this.savedAttributes = window.getAttributes();
    // With dimAmount 0 the area behind the dialog is not darkened.
    windowAttributes.dimAmount = 0.0F;
    window.setAttributes(windowAttributes);
    getWindow().setLayout(this.screenWidth, this.screenHeight);
    this.contentLayout = new RelativeLayout(this.context);
    RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
    contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.contentLayout.setLayoutParams(contentLayoutParams);
    this.rootLayout.addView(this.contentLayout);
    this.context.getResources().getConfiguration();
    // A web view passed to the constructor is reused, so its loaded content stays. Otherwise a
    // fresh one is built with the event handler.
    if (this.webView == null)
      this.webView = new AdWebView(this.context, this.listener);
    // isVisible is the flag set through setVisible; InterstitialDialog sets it from the ad's
    // transparency. When it is set, the black window background shows through.
    if (this.webView.isVisible())
      this.webView.setBackgroundColor(Color.TRANSPARENT);
    this.contentParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
    this.contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    this.webView.setLayoutParams(this.contentParams);
    this.contentLayout.addView(this.webView);
    this.closeButton = new ImageView(this.context);
    this.closeButton.setMinimumHeight(this.closeMinHeight);
    this.closeButton.setMinimumWidth(this.closeMinWidth);
    this.closeButton.setBackgroundColor(Color.TRANSPARENT);
    // Same rule as applyConfig: the close image is drawn only when useCustomClose is explicitly false.
    if ((this.config != null) && (this.config.useCustomClose != null) && (!this.config.useCustomClose.booleanValue()))
    {
      Bitmap localBitmap = ResourceLoader.loadBitmap(this.context, "mplus_mraid_close.png");
      this.closeButton.setImageBitmap(localBitmap);
      this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    // The listener is attached even when useCustomClose leaves the button without an image, so the
    // top-right area still reaches onFinish.
    this.closeButton.setOnClickListener(new ExpandCloseListener(this));
    if (this.closeButton != null)
    {
      RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      this.closeButton.setLayoutParams(closeButtonParams);
      this.contentLayout.addView(this.closeButton);
    }
    // Registered last, after the root, content and web view all exist, because the resize pass
    // writes to all three.
    this.webView.setViewListener(new ExpandOrientationListener(this));
  }

  @Override
  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Back runs onFinish, then default handling still runs; since setCancelable(false) was called,
    // that does not cancel the dialog.
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (this.config != null) && (this.config.onFinish != null))
      this.config.onFinish.run();
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
}
