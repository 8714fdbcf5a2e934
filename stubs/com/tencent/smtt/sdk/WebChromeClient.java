// Stand-in for the Tencent X5 web view SDK's WebChromeClient: browser-UI events of a WebView, which
// hands Android's own events on to it. By default a file chooser is cancelled (null value) and a
// full-screen view is closed at once.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}

	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
			long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
		quotaUpdater.updateQuota(quota);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		uploadMsg.onReceiveValue(null);
	}

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
		callback.onCustomViewHidden();
	}

	public void onHideCustomView() {
	}
}
