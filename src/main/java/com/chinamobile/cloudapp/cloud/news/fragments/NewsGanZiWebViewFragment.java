/*
 * Hosts a web portal inside a fragment. initViews sets up the com.tencent.smtt WebView's cache,
 * storage, zoom and user agent, wires link and download handling, and adds a script bridge. It
 * then loads a login URL built from the current account, a token made from that account, and the
 * stored longitude and latitude. Links to the portal host load inside the view, while other links
 * and all downloads go to an external ACTION_VIEW activity. Page script can call the bridge to
 * share through ThirdPartyManager, which reports results to shareHandler, or to open a page
 * through ActivityNavigator.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.soltetro.thirdparty.ShareMode;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.thirdparty.ThirdPartyManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.LocationItem;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 资讯 --> 赣字号
 */
public class NewsGanZiWebViewFragment extends BaseInitFragment{

    WebView webView;

    private final int requestCodeBase = 100;

    private final int requestCodeAlt = 101;

    @Override
    public void initViews() {
        // contentView must already hold the layout from getLayoutId, which has to contain
        // R.id.webview, or the later settings calls fail on a null view.
        webView = (WebView) contentView.findViewById(R.id.webview);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 1024*1024*10 = 10,485,760 bytes, a 10 MiB cap on the application cache.
        webView.getSettings().setAppCacheMaxSize(1024*1024*10);
        // getDir creates the app-private directory if it is missing and returns it. getActivity
        // must be non-null here, so the fragment has to be attached.
        String appCacheDir = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setDownloadListener(new WebDownloadListener());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("portal.example".equalsIgnoreCase(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // When no installed app can open the URI, the failure is only logged and
                        // the current page stays shown.
                        DebugLog.debug("webview", "", "no activity for " + url);
                    }
                }
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // 允许文件访问
        webView.getSettings().setAllowFileAccess(true);
        // 开启database storage API功能
        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        // 开启DOM storage API功能
        webView.getSettings().setDomStorageEnabled(true);
        // 启用地理定位
        webView.getSettings().setGeolocationEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置编码utf-8,防止页面乱码
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Appends a suffix to the engine's default agent, so an agent ending in ".../537.36"
        // becomes ".../537.36/CloudApp". The log on the next line reads it back.
        String userAgent = webView.getSettings().getUserAgentString() + "/CloudApp";
        webView.getSettings().setUserAgent(userAgent);
        DebugLog.debug("useragent", "", "ua=" + webView.getSettings().getUserAgentString());
        // setMixedContentMode exists only from API 21. The platform android.webkit constant is
        // passed to the X5 settings object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 通过addJavascriptInterface()将Java对象映射到JS对象
        webView.addJavascriptInterface(new JsShareInterface(getActivity()), "android");

        String name = CommUtils.getAccount();
        String token = CommUtils.makeToken(name);
        // This is the first page the view loads. loadData is empty, so the page is loaded nowhere
        // else.
        webView.loadUrl("https://portal.example/AppApi/UserLogin?account="+name+"&token="+token+ "&Lng="+ LocationItem.getInstance().getLongitude() +"&Lat="+LocationItem.getInstance().getLatitude());
    }

    private class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url,
                                    String userAgent, String contentDisposition,
                                    String mimetype,
                                    long contentLength ) {
            // The mime type, disposition and length are ignored. The URL is handed to whichever
            // app handles ACTION_VIEW, such as a browser, which then performs the download.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_ganzi_webview;
    }


    public class JsShareInterface  {

        /**
         * The stored context is not read by the bridge methods, which use the fragment's
         * getActivity() instead.
         */
        Context context;

        public JsShareInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void H5Share(String title, String subTitle, String shareUrl, String imageUrl, String shareType) {
            // shareType 1是微信好友平台，2是微信朋友圈平台
            SharedData shareInfo = new SharedData();
            shareInfo.title = title;
            shareInfo.subTitle = subTitle;
            shareInfo.share_url = shareUrl;
            shareInfo.image_url = imageUrl;
            shareInfo.isPlay = false;
            // Any shareType other than "1" or "2" falls through both branches and nothing is
            // shared. The outcome arrives later as a message on shareHandler.
            if (shareType.equals("1")) {
                ThirdPartyManager.getInstance().share(ShareMode.WECHAT, shareHandler, getActivity(), shareInfo);
            } else if (shareType.equals("2")) {
                ThirdPartyManager.getInstance().share(ShareMode.WECHATRINF, shareHandler, getActivity(), shareInfo);
            }
        }

        @JavascriptInterface
        public void webInfo(String url) {
            // The url is passed through with empty strings for the two remaining arguments.
            ActivityNavigator.openActionPage(getActivity(), url, "", "");
        }
    }


    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the fragment,
     * normally the main thread, which is where the toasts are shown.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs any message callback or handleMessage first. The switch below
            // then reacts only to the two codes, and all others are ignored.
            super.dispatchMessage(msg);
            switch (msg.what) {
                // 微信客户端没有安装
                case 608009:
                    CommUtils.showToast(getActivity().getApplicationContext(), "您没有安装微信客户端，请下载后使用！");
                    break;
                // 新浪客户端没有安装
                case 6080091:
                    CommUtils.showToast(getActivity().getApplicationContext(), "您没有安装新浪客户端，请下载后使用！");
                    break;
                default:
                    break;
            }
        }
    };

}
