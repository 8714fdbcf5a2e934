/*
 * Drives navigation for MplusBrowserView's WebView. It reloads http and https links in place with
 * a Referer header, counting each one in the owner's displayMode, and turns other schemes into
 * mail, SMS, dial or generic view intents. onPageFinished decrements that counter and, once the
 * page is settled and no error was recorded, marks the WebView loaded, sends a display notice and
 * injects the SDK script loader. The loading view is torn down during navigation, after a settled
 * finish and on failure.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import cn.com.qualezo.sdk.util.Logger;

final class BrowserWebViewClient extends WebViewClient
{
  final MplusBrowserView owner;

  BrowserWebViewClient(MplusBrowserView paramMplusBrowserView)
  {
    super();
    this.owner = paramMplusBrowserView;
  }

  @Override
  public final void onLoadResource(WebView paramWebView, String paramString)
  {
    // Every .jpg or .png resource seen while ready is false is recorded as loadedUrl and reported;
    // a query string after the extension makes the endsWith test fail.
    if ((!this.owner.ready) && ((paramString.endsWith(".jpg")) || (paramString.endsWith(".png"))))
    {
      this.owner.loadedUrl = paramString;
      MplusBrowserView.onResourceLoaded(this.owner);
    }
    super.onLoadResource(paramWebView, paramString);
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    try
    {
      // one pending load finished; act once a hit-test target exists or no loads remain
      this.owner.displayMode--;
      WebView.HitTestResult localHitTestResult = paramWebView.getHitTestResult();
      // A type of 0 is HitTestResult.UNKNOWN_TYPE, and a null result counts the same, so in that
      // case only the counter reaching zero lets the block run.
      if (((localHitTestResult != null ? localHitTestResult.getType() : 0) != 0) || (this.owner.displayMode == 0))
      {
        if (this.owner.webView != null)
          this.owner.webView.setPageLoaded(true);
        if (!this.owner.hasError)
        {
          if (this.owner.webView != null)
            this.owner.webView.loadUrl("javascript:if(typeof sdkDeviceInfo != 'undefined'){sdkDeviceInfo.fireEvent('notice', {'action':'setDisplay','display':'android'});}");
          if (this.owner.webView != null)
          {
            this.owner.webView.loadUrl("javascript:(function(){if(typeof window.sdkDeviceInfo!=='undefined'){return;}var dom=document.head?document.head:document.firstElementChild,sn=document.createElement('script');sn.type='text/javascript';sn.src='//static.scripts.example/acsdk.js';dom.insertBefore(sn,dom.firstChild);})();");
            MplusBrowserView.injectSdkScript(this.owner);
            Logger.log("加载acsdk.JS");
          }
        }
        if (this.owner.loadingView != null)
        {
          this.owner.loadingView.setVisibility(View.GONE);
          this.owner.loadingView.reset();
          MplusBrowserView.hideLoadingView(this.owner);
        }
      }
    }
    catch (Exception localException)
    {
      Logger.log("AdBrowserView onPageFinished error " + localException.getMessage());
      if (this.owner.loadingView != null)
      {
        this.owner.loadingView.setVisibility(View.GONE);
        this.owner.loadingView.reset();
        MplusBrowserView.hideLoadingView(this.owner);
      }
    }
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    try
    {
      Uri localUri = Uri.parse(paramString);
      if (this.owner.loadingView != null)
      {
        this.owner.loadingView.setVisibility(View.GONE);
        this.owner.loadingView.reset();
        MplusBrowserView.hideLoadingView(this.owner);
      }
      // The scheme test ignores case; anything that is not http or https leaves the WebView
      // through an intent.
      if ((!paramString.toLowerCase().startsWith("https://")) && (!paramString.toLowerCase().startsWith("http://")))
      {
        // getScheme() is null for a URL without a scheme; the resulting exception is swallowed by
        // the outer catch, so such links do nothing.
        if (localUri.getScheme().equalsIgnoreCase("mailto"))
        {
          // The whole URL is percent-decoded before MailTo.parse, so to, subject, cc and body
          // arrive as plain text.
          MailTo localMailTo = MailTo.parse(URLDecoder.decode(paramString, "utf-8"));
          Intent emailIntent = new Intent(Intent.ACTION_SEND);
          emailIntent.setType("text/plain");
          emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { localMailTo.getTo() });
          emailIntent.putExtra(Intent.EXTRA_SUBJECT, localMailTo.getSubject());
          emailIntent.putExtra(Intent.EXTRA_CC, localMailTo.getCc());
          emailIntent.putExtra(Intent.EXTRA_TEXT, localMailTo.getBody());
          this.owner.startActivity(emailIntent);
        }
        else if (localUri.getScheme().equalsIgnoreCase("sms"))
        {
          try
          {
            String decodedUrl = URLDecoder.decode(paramString, "utf-8");
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            // number follows "sms:" up to '?', body follows the first '='
            String number = decodedUrl.indexOf("?") > 0 ? decodedUrl.substring(4, decodedUrl.indexOf("?")) : decodedUrl.substring(4);
            // For example, "sms:12345?body=hi" has '?' at index 9, which gives the number
            // substring(4, 9) = "12345", and '=' at index 14, which gives the body "hi"; a URL
            // without '=' gets an empty body.
            String body = decodedUrl.indexOf("=") > 0 ? decodedUrl.substring(decodedUrl.indexOf("=") + 1) : "";
            smsIntent.putExtra("address", number);
            smsIntent.putExtra("sms_body", body);
            this.owner.startActivity(smsIntent);
          }
          catch (Exception localException4)
          {
            // If decoding or the substrings fail, the raw URI is given to any app that can view
            // it.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, localUri);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.owner.startActivity(viewIntent);
          }
        }
        else if (localUri.getScheme().equalsIgnoreCase("tel"))
        {
          Intent dialIntent = new Intent(Intent.ACTION_DIAL);
          dialIntent.setData(localUri);
          this.owner.startActivity(dialIntent);
        }
        else
        {
          Intent viewIntent = new Intent(Intent.ACTION_VIEW, localUri);
          viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          this.owner.startActivity(viewIntent);
        }
      }
      else
      {
        // Each in-place load adds one pending page, which onPageFinished later subtracts.
        this.owner.displayMode++;
        Map<String, String> localHashMap = new HashMap<>();
        // Referer is the page being left, and it is left out when the WebView has no current URL.
        if (paramWebView.getUrl() != null)
          localHashMap.put("Referer", paramWebView.getUrl());
        paramWebView.loadUrl(paramString, localHashMap);
      }
    }
    catch (Exception localException3)
    {
    }
    // Always true: the WebView never navigates by itself, because http and https are loaded
    // explicitly and other schemes go to intents, even after a swallowed exception.
    return true;
  }
}
