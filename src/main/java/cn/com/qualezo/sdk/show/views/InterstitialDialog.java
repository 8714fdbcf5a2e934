/*
 * Shows an interstitial ad's HTML in a web view centred in a full-screen, title-less dialog, with
 * a close image that starts hidden. onCreate sizes the web view with calculateScale and loads the
 * HTML. When loading completes, InterstitialLoadListener calls createConfig to build the ViewState
 * that close clicks and the back key depend on, so before that neither does anything. Touches pass
 * through InterstitialTouchListener into dispatchTouch, and detaching from the window sends a
 * CustomClose tracking event.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.Locale;
import cn.com.qualezo.sdk.ad.constant.AdAction;
import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.ClickListener;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.media.AdLoader;
import cn.com.qualezo.sdk.show.mraid2.ExpandProperties;
import cn.com.qualezo.sdk.show.mraid2.PlacementType;

public final class InterstitialDialog extends AdDialog
{
  private AdEventHandler adListener;
  private RelativeLayout.LayoutParams imageLayoutParams;
  private RelativeLayout.LayoutParams webLayoutParams;
  /**
   * Web view size in pixels, written by calculateScale and used for the web view's layout params
   * in onCreate.
   */
  private int webWidth;
  private int webHeight;
  /**
   * These start at 0 and are multiplied by the truncated density in onCreate.
   */
  private int closeMinWidth;
  private int closeMinHeight;
  private RelativeLayout rootLayout;
  private AdLoader task;
  /**
   * Optional hooks, each checked for null before use: loadListener is told first when the page has
   * loaded, and touchHandler receives web view touches.
   */
  ClickListener loadListener;
  TouchListener touchHandler;
  ImageView closeImage;
  /**
   * Null until the page has loaded and createConfig has run.
   */
  ViewState config;

  public InterstitialDialog(Context paramContext)
  {
    super(paramContext);
  }

  protected final boolean dispatchTouch(TouchListener paramTouchListener, View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool;
    // Returns false without calling the listener if any argument, adInfo or adSettings is null.
    if ((paramView != null) && (paramMotionEvent != null) && (paramTouchListener != null) && (this.adInfo != null) && (this.adSettings != null))
    {
      // When AdAction does not yet know the ad's action key, the settings' action config is
      // registered before the touch is handled.
      if (AdAction.find(this.adInfo.getActionKey()) == null)
        AdAction.register(this.adSettings.getActionConfig());
      bool = paramTouchListener.onTouch(paramMotionEvent, this.adSettings, this.adInfo);
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  // Fits the creative into the screen and returns the initial web view scale in percent.
  private int calculateScale()
  {
    int scale = 100;
    // With no adInfo the scale stays 100; with a zero ad width or height it is 1.
    if (this.adInfo != null)
    {
      int adWidth;
      if (this.adInfo.getWidth() != 0)
        adWidth = this.adInfo.getWidth();
      else
        adWidth = 0;
      int adHeight;
      if (this.adInfo.getHeight() != 0)
        adHeight = this.adInfo.getHeight();
      else
        adHeight = 0;
      if ((adWidth != 0) && (adHeight != 0))
      {
        int width = this.screenWidth;
        // Starts from the full screen width and the height that keeps the ad's aspect ratio, then
        // clamps both to the visible screen.
        int height = this.screenWidth * adHeight / adWidth;
        if (width > this.screenWidth)
          width = this.screenWidth;
        if (height > this.screenHeight)
          height = this.screenHeight;
        this.webWidth = width;
        this.webHeight = height;
        // Example: a screen 720 wide with 1080 visible and an ad of 360x720 gives a height of
        // 1440, clamped to 1080. The check 1440 < 1080 fails, so webWidth = 1080*360/720 = 540 and
        // webHeight = 1080. Then 540/360 = 1.5 formats as "1.50", giving 150; integer division
        // truncates each size.
        if (width * adHeight / adWidth < height)
          this.webHeight = (width * adHeight / adWidth);
        else
          this.webWidth = (height * adWidth / adHeight);
        try
        {
          // String.format uses Locale.US so the decimal point always parses; on a parse failure
          // the scale falls back to 100.
          String str = String.format(Locale.US, "%.2f", new Object[] { Double.valueOf((double)this.webWidth / adWidth) });
          scale = (int)(Double.valueOf(str).doubleValue() * 100.0D);
        }
        catch (NumberFormatException localNumberFormatException)
        {
          Logger.error("scale error =" + localNumberFormatException.getMessage());
          scale = 100;
        }
      }
      else
      {
        scale = 1;
      }
    }
    return scale;
  }

  @Override
  public final void dismiss()
  {
    // Stops the AdLoader's recording before the views go away and drops the reference.
    if (this.task != null)
    {
      this.task.stopRecording();
      this.task = null;
    }
    // The web view is taken out of the layout before destroy(), as Android expects for a WebView,
    // and the field is then nulled.
    this.rootLayout.removeAllViews();
    if (this.adView != null)
    {
      this.adView.clearCache(true);
      this.adView.destroy();
      this.adView = null;
    }
    // Puts the window attributes object kept in onCreate back on the window.
    if (this.layoutParams != null)
      getWindow().setAttributes(this.layoutParams);
    super.dismiss();
  }

  // Builds the size and close settings from the expand properties, clamped to the screen.
  public final synchronized ViewState createConfig(Bundle paramBundle)
  {
    ViewState localViewState;
    // Returns null before onCreate has set displayMetrics; InterstitialLoadListener then leaves
    // the close image hidden.
    if (this.displayMetrics == null)
    {
      localViewState = null;
    }
    else
    {
      // Defaults are the full display size (not the visible height) with useCustomClose false.
      Integer width = Integer.valueOf(this.displayMetrics.widthPixels);
      Integer height = Integer.valueOf(this.displayMetrics.heightPixels);
      Boolean useCustomClose = Boolean.valueOf(false);
      // A null bundle, which non-MRAID ads pass, or a non-numeric value throws inside this block.
      // The exception is logged and values parsed before it are kept, so a good width followed by
      // a bad height keeps the width.
      try
      {
        String widthValue = paramBundle.getString(ExpandProperties.width.toString());
        if (widthValue != null)
          width = Integer.valueOf(Integer.parseInt(widthValue));
        String heightValue = paramBundle.getString(ExpandProperties.height.toString());
        if (heightValue != null)
          height = Integer.valueOf(Integer.parseInt(heightValue));
        String customCloseValue = paramBundle.getString(ExpandProperties.useCustomClose.toString());
        // Only the text "true", in any letter case, turns on custom close.
        if ((customCloseValue != null) && (customCloseValue.equalsIgnoreCase("true")))
          useCustomClose = Boolean.valueOf(true);
      }
      catch (Exception localException)
      {
        Logger.error("itst 未取到properties");
      }
      Integer clampedWidth;
      // Values outside 0 to the display size fall back to the full size: on a 720x1280 display,
      // width "300" stays 300 and height "5000" becomes 1280.
      if ((width.intValue() >= 0) && (width.intValue() <= this.displayMetrics.widthPixels))
        clampedWidth = width;
      else
        clampedWidth = Integer.valueOf(this.displayMetrics.widthPixels);
      Integer clampedHeight;
      if ((height.intValue() >= 0) && (height.intValue() <= this.displayMetrics.heightPixels))
        clampedHeight = height;
      else
        clampedHeight = Integer.valueOf(this.displayMetrics.heightPixels);
      localViewState = new ViewState();
      // ExpandDialog reads useCustomClose and dialogWidth back from these fields.
      localViewState.useCustomClose = useCustomClose;
      localViewState.height = clampedHeight;
      localViewState.dialogWidth = clampedWidth;
      // MRAID ads close through the MRAID controller via InterstitialWebTask; other ads get
      // DismissRunnable.
      if (this.adInfo.isMraid())
        localViewState.onFinish = new InterstitialWebTask(this);
      else
        localViewState.onFinish = new DismissRunnable(this);
    }
    return localViewState;
  }

  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    ColorDrawable localColorDrawable = new ColorDrawable(Color.BLACK);
    getWindow().setBackgroundDrawable(localColorDrawable);
    if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB)
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    this.displayMetrics = this.context.getResources().getDisplayMetrics();
    Rect localRect = new Rect();
    // For a non-Activity context, the dialog's own decor view supplies the visible frame.
    if ((this.context instanceof Activity))
      ((Activity)this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
    else
      getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
    // Density is truncated to an int, so 2.75 counts as 2.
    int i = (int)this.displayMetrics.density;
    this.closeMinHeight *= i;
    this.closeMinWidth *= i;
    this.screenWidth = this.displayMetrics.widthPixels;
    // Visible height is the full height minus the frame's top, e.g. 1280 - 50 = 1230.
    this.screenHeight = (this.displayMetrics.heightPixels - localRect.top);
    Logger.debug("rect.top = " + localRect.top + " mScreenWidth = " + this.screenWidth + "mScreenHeight = " + this.screenHeight);
    this.rootLayout = new RelativeLayout(this.context);
    ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.rootLayout.setLayoutParams(rootParams);
    setContentView(this.rootLayout);
    Window window = getWindow();
    WindowManager.LayoutParams windowAttributes = window.getAttributes();
    // Kept so dismiss can set it back on the window; dimAmount 0 keeps the screen behind from
    // darkening.
    this.layoutParams = window.getAttributes();
    windowAttributes.dimAmount = 0.0F;
    window.setAttributes(windowAttributes);
    // An adView already on the dialog is reused; otherwise one is created with the event handler.
    if (this.adView == null)
      this.adView = new AdWebView(this.context, this.adListener);
    int scale = calculateScale();
    try
    {
      // Initial scale is applied only below KitKat; the try guards the parse of Build.VERSION.SDK.
      if (Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.KITKAT)
        this.adView.setInitialScale(scale);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      localNumberFormatException.printStackTrace();
    }
    // The page-loaded flag is reset before new HTML is loaded.
    this.adView.setPageLoaded(false);
    Logger.debug("scale ==" + scale);
    if (this.adInfo != null)
    {
      if (this.adInfo.isTransparent())
        this.adView.setBackgroundColor(Color.TRANSPARENT);
      this.adView.setMraidSupported(this.adInfo.isMraid());
      // The visible flag mirrors transparency; ExpandDialog makes a web view transparent when that
      // flag is set.
      this.adView.setVisible(this.adInfo.isTransparent());
      this.adView.setPlacementType(PlacementType.interstitial);
    }
    this.adView.setLoadCallback(new InterstitialLoadListener(this));
    this.adView.setOnTouchListener(new InterstitialTouchListener(this));
    // MRAID creatives get this dialog registered with the bridge handler.
    if (this.adInfo.isMraid())
      this.adView.getBridgeHandler().setInterstitialDialog(this);
    // Uses the size from calculateScale, centred in the root layout.
    this.webLayoutParams = new RelativeLayout.LayoutParams(this.webWidth, this.webHeight);
    this.webLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.adView.setLayoutParams(this.webLayoutParams);
    this.rootLayout.addView(this.adView);
    String str = this.adInfo.getHtml();
    // The ad's HTML is loaded with no base URL; InterstitialLoadListener.onComplete runs when
    // loading finishes.
    this.adView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
    this.closeImage = new ImageView(this.context);
    this.imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    this.imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    this.closeImage.setMinimumHeight(this.closeMinHeight);
    this.closeImage.setMinimumWidth(this.closeMinWidth);
    this.closeImage.setBackgroundColor(Color.TRANSPARENT);
    this.closeImage.setOnClickListener(new InterstitialCloseListener(this));
    if (this.closeImage != null)
    {
      this.closeImage.setLayoutParams(this.imageLayoutParams);
      // Hidden until InterstitialLoadListener decides the close image should show.
      this.closeImage.setVisibility(View.GONE);
      this.rootLayout.addView(this.closeImage);
    }
  }

  @Override
  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Nothing runs here until the page has loaded and config exists; after that, back runs
    // onFinish and default handling follows.
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (this.config != null) && (this.config.onFinish != null))
      this.config.onFinish.run();
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public final void onDetachedFromWindow()
  {
    // Reports CustomClose with the position of adSettings in the ad data and of adInfo in
    // adSettings; indexOf gives -1 for an item not in the list.
    AdEventHandler.sendTrack(this.adListener, EventType.CustomClose.getCode().intValue(), this.adData.getAdSettingsList().indexOf(this.adSettings), this.adSettings.getAdInfoList().indexOf(this.adInfo));
    super.onDetachedFromWindow();
  }
}
