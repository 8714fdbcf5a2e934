// Stand-in for the Tencent X5 web view SDK's WebViewClient: page-load events of a WebView, which
// hands Android's own events on to it. By default the web view loads every URL itself.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
}
