// Stand-in for the Tencent X5 web view SDK's WebView (the X5 browser core is not part of this
// build): a frame around Android's own android.webkit.WebView, to which every call is handed on;
// Android's page and browser-UI events are handed back to the X5-style clients with this view.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebView extends FrameLayout {

	private final android.webkit.WebView webView;
	private final WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		webView = new android.webkit.WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new WebSettings(webView.getSettings());
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void reload() {
		webView.reload();
	}

	public String getUrl() {
		return webView.getUrl();
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public boolean canGoForward() {
		return webView.canGoForward();
	}

	public void goForward() {
		webView.goForward();
	}

	public void clearHistory() {
		webView.clearHistory();
	}

	public void clearCache(boolean includeDiskFiles) {
		webView.clearCache(includeDiskFiles);
	}

	public void onPause() {
		webView.onPause();
	}

	public void onResume() {
		webView.onResume();
	}

	public void destroy() {
		removeView(webView);
		webView.destroy();
	}

	@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	@Override
	public void setHorizontalScrollBarEnabled(boolean enabled) {
		super.setHorizontalScrollBarEnabled(enabled);
		webView.setHorizontalScrollBarEnabled(enabled);
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean enabled) {
		super.setVerticalScrollBarEnabled(enabled);
		webView.setVerticalScrollBarEnabled(enabled);
	}

	@Override
	public void setScrollBarStyle(int style) {
		super.setScrollBarStyle(style);
		webView.setScrollBarStyle(style);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		webView.setBackgroundColor(color);
	}

	/** Touches land on the inner web view, so the listener is set there. */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		webView.setOnTouchListener(l);
	}

	public void setDownloadListener(final DownloadListener listener) {
		webView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});
	}

	public void setWebViewClient(final WebViewClient client) {
		webView.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
			@Override
			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
				client.doUpdateVisitedHistory(WebView.this, url, isReload);
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		webView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {
				client.onReceivedTitle(WebView.this, title);
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
					long totalQuota, final android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
				client.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota,
						new WebStorage.QuotaUpdater() {
							@Override
							public void updateQuota(long newQuota) {
								quotaUpdater.updateQuota(newQuota);
							}
						});
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> filePathCallback,
					FileChooserParams params) {
				String[] types = params.getAcceptTypes();
				String acceptType = types != null && types.length > 0 ? types[0] : "";
				client.openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				}, acceptType, params.isCaptureEnabled() ? "*" : "");
				return true;
			}

			@Override
			public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
				client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
					@Override
					public void onCustomViewHidden() {
						callback.onCustomViewHidden();
					}
				});
			}

			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
			}
		});
	}
}
