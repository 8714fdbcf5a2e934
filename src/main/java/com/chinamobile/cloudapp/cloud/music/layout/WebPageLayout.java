/*
 * Hosts a web page as a recommendation-list item: a WebView built in code becomes the holder's
 * itemView. It is configured with caching, storage, JavaScript and zoom settings, then pointed at
 * the URL carried by the bound news-web data. bind reuses the same WebView across items and
 * reloads only when the target URL differs from the one stored in the view's tag. Navigation goes
 * through either the data's own WebViewClient or the inner PageClient. PageClient consumes links
 * that start with the configured scheme and loads every other link in place.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.NewsWebData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.layout.RecomHolder;

import java.io.File;
import java.net.URLDecoder;

public class WebPageLayout extends RecomHolder {
    private WebView webView;
    private WebViewClient webViewClient;
    Context context;

    public WebPageLayout(Context context, ViewGroup parent, RecomBaseData bd) {
        // Set before init because applySettings, reached from init, reads context to find the
        // cache and database folders.
        this.context = context;
        init(context, parent, bd);
    }

    private void init(Context context, ViewGroup parent, RecomBaseData bd) {
        this.data = bd;
        createWebView(context, parent);
        bind(bd);
    }

    private void createWebView(Context context, ViewGroup parent) {
        webView = new WebView(context);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(param);
        webView.setVerticalScrollBarEnabled(false);
        // Runs before bind, so webViewClient is still null on construction and PageClient is
        // installed first; bind then replaces it if the data supplies its own client.
        applySettings(webView);
        itemView = webView;
        itemView.requestFocus();
    }

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);
            RecomAdData rad = (RecomAdData) this.data;
            if (rad != null) {
                // Assumes the first content entry is a ContentGeneralBaseData whose payload is a
                // NewsWebData; other shapes throw ClassCastException and an empty list throws on
                // get(0).
                NewsWebData wd = (NewsWebData) ((ContentGeneralBaseData) rad.contentList.get(0)).data;
                webViewClient = wd.webViewClient;
                if (webViewClient != null) {
                    webView.setWebViewClient(webViewClient);
                } else {
                    webView.setWebViewClient(new PageClient());
                }
                Object tag = webView.getTag();
                // The tag holds the last loaded URL, so rebinding to the same page keeps the page
                // already shown instead of reloading it; TextUtils.equals treats two nulls as
                // equal.
                if (tag == null || !TextUtils.equals(tag.toString(), wd.url)) {
                    webView.loadUrl(wd.url);
                    webView.setTag(wd.url);
                }
            }
            itemView.requestFocus();
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public void applySettings(WebView webView) {
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 1024 * 1024 * 10 = 10,485,760 bytes, that is 10 MB for the application cache.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        // getDir returns a folder in the app's private data area, creating it if needed.
        File fileDirForAppCache = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE);
        String appCachePath = fileDirForAppCache.getPath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // 0 is fully transparent, so whatever lies behind the WebView shows through where the page
        // draws no background.
        webView.setBackgroundColor(0);
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        } else {
            webView.setWebViewClient(new PageClient());
        }
        webView.setWebChromeClient(new ChromeClient());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        File fileDirDB = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE);
        String DBPath = fileDirDB.getPath();
        webView.getSettings().setDatabasePath(DBPath);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Available from API 21. An HTTPS page may still show HTTP pictures and media, but
            // gets no HTTP scripts, frames or other active content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    final class PageClient extends WebViewClient {
        public PageClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.logTrace("web shouldOverrideUrlLoading " + url);
            boolean ret = handleUrl(url);
            if (!ret) {
                view.loadUrl(url);
            }
            return true;
        }

        private boolean handleUrl(String url) {
            boolean ret = true;
            AppLog.logTrace("web handleUrl " + url);
            // Matches only when the URL begins with the configured scheme followed by "://",
            // because indexOf == 0 means a prefix match; such URLs are consumed and never loaded.
            if (url.indexOf(CommUtils.getConfigValue("scheme") + "://") == 0) {
                String[] strArr = url.split("=");
                // Only a URL with exactly one "=" yields two parts; for example a URL ending in
                // ?id=5 splits into the part before "=" and "5", and "5" is decoded. With zero or
                // several "=" nothing is decoded, yet the URL is still consumed.
                if (strArr.length == 2) {
                    // The one-argument URLDecoder.decode uses the platform default charset and
                    // turns %XX escapes and '+' into characters.
                    String data = URLDecoder.decode(strArr[1]);
                    System.out.println("data: " + data);
                }
            } else {
                ret = false;
            }
            return ret;
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url,
                                  android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppLog.logTrace("webview start " + url);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            AppLog.logTrace("webview end " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void handleFileChooser(ValueCallback<Uri> uploadMsg,
                                      String acceptType,
                                      String capture) {
        }

        public void handleFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        }

        public void handleFileChooser(ValueCallback<Uri> uploadMsg) {
        }

        /**
         * 当webview自己的缓存已经到了最大值的时候会触发该方法，系统也提供了一个刷新缓存的方式。
         */
        @Override
        public void onExceededDatabaseQuota(String url,
                                            String databaseIdentifier,
                                            long currentQuota,
                                            long estimatedSize,
                                            long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);//设置webview的数据大小
        }
    }
}
