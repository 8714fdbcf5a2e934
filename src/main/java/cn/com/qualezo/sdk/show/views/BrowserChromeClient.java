/*
 * Chrome client for MplusBrowserView's WebView. It swaps the WebView for a full-screen custom view
 * and back, shows JavaScript alerts as native dialogs, denies geolocation, and hides the loading
 * view once progress is high enough. State is shared through the owner's fields: customView,
 * customViewContainer and customViewCallback must be set and cleared together.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient
{
  final MplusBrowserView owner;

  BrowserChromeClient(MplusBrowserView paramMplusBrowserView)
  {
    super();
    this.owner = paramMplusBrowserView;
  }

  @Override
  public final Bitmap getDefaultVideoPoster()
  {
    return super.getDefaultVideoPoster();
  }

  @Override
  public final View getVideoLoadingProgressView()
  {
    return super.getVideoLoadingProgressView();
  }

  @Override
  public final void onGeolocationPermissionsShowPrompt(String paramString, GeolocationPermissions.Callback paramCallback)
  {
    super.onGeolocationPermissionsShowPrompt(paramString, paramCallback);
    // Permission is always refused, and with retain set to false the page is asked again on each
    // request.
    paramCallback.invoke(paramString, false, false);
  }

  @Override
  public final void onHideCustomView()
  {
    // Runs only while a custom view is shown; it detaches that view, clears the reference so the
    // next onShowCustomView is accepted, tells the page it closed, and restores the WebView.
    if (this.owner.customView != null)
    {
      this.owner.customView.setVisibility(View.GONE);
      this.owner.customViewContainer.removeView(this.owner.customView);
      this.owner.customView = null;
      this.owner.customViewContainer.setVisibility(View.GONE);
      this.owner.customViewCallback.onCustomViewHidden();
      this.owner.webView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    // The message becomes the dialog title, and its single positive button confirms the JsResult
    // through JsAlertClickListener.
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.owner).setTitle(paramString2).setPositiveButton("确定", new JsAlertClickListener(this, paramJsResult));
    // A non-cancelable dialog can be closed only by its button, so the JsResult is always
    // confirmed and the page's script never stays blocked.
    localBuilder.setCancelable(false);
    localBuilder.create();
    localBuilder.show();
    // True tells the WebView that the alert was handled here, so the built-in dialog is not shown.
    return true;
  }

  @Override
  public final void onProgressChanged(WebView paramWebView, int paramInt)
  {
    // Progress runs from 0 to 100; at 80 or more the page counts as visible and the loading view
    // is torn down, only while it still exists.
    if ((paramInt >= 80) && (this.owner.loadingView != null))
    {
      this.owner.loadingView.setVisibility(View.GONE);
      this.owner.loadingView.reset();
      MplusBrowserView.hideLoadingView(this.owner);
    }
    super.onProgressChanged(paramWebView, paramInt);
  }

  @Override
  public final void onReceivedTitle(WebView paramWebView, String paramString)
  {
    this.owner.setTitle(paramString);
  }

  @Override
  public final void onReceivedTouchIconUrl(WebView paramWebView, String paramString, boolean paramBoolean)
  {
    // The touch-icon URL is kept as the owner's lastUrl.
    this.owner.lastUrl = paramString;
    super.onReceivedTouchIconUrl(paramWebView, paramString, paramBoolean);
  }

  @Override
  public final void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
  {
    // The WebView is hidden before the check, whichever branch runs.
    this.owner.webView.setVisibility(View.GONE);
    if (this.owner.customView != null)
    {
      // Only one custom view at a time: a second request is refused at once by reporting it
      // hidden.
      paramCustomViewCallback.onCustomViewHidden();
    }
    else
    {
      this.owner.customViewContainer.addView(paramView);
      this.owner.customView = paramView;
      this.owner.customViewCallback = paramCustomViewCallback;
      this.owner.customViewContainer.setVisibility(View.VISIBLE);
    }
  }
}
