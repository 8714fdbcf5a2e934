/*
 * Shows the frequently asked questions page in a WebView that is built in code and added to the
 * RelativeLayoutAdView container. The URL comes from GetConf. When that URL is empty, or when
 * loading reports an error, the bundled asset page is loaded instead.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.soltetro.utils.GetConf;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * 常见问题页面
 */
public class HelpInfo extends BaseSecondFragmentActivity {
	WebView webView = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_info);
		
		// 设置此页面要显示的菜单
		mCurActivityShowMenu.add(R.id.menu_exit);
		// 初始化Title标题栏
		initTitleBar();
		// 创建WebView
		webView = new WebView(this);
		// 设置JavaScript可用
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
		// Zero is a fully transparent ARGB color, so the layout behind the WebView shows through.
		webView.setBackgroundColor(0);//背景色
		webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
		webView.requestFocusFromTouch();
		webView.setWebViewClient(new HelpWebViewClient());  
		
		String weburl = GetConf.getInstance().getFaq_pages();
		if (TextUtils.isEmpty(weburl)) {
			weburl = "file:///android_asset/help.html";
		}	
		webView.loadUrl(weburl);
        RelativeLayout rl_parent = (RelativeLayout) this
                .findViewById(R.id.RelativeLayoutAdView);
        rl_parent.addView(webView);
		// The activity itself receives touches on the WebView.
		webView.setOnTouchListener(this);
		this.setTitle("常见问题");
	}	
	
	/**
	 * Any load error, whether from the configured URL or a later page, swaps in the local help
	 * page in the same WebView.
	 */
	final class HelpWebViewClient extends WebViewClient {
		/* 连接不成功时加载本地帮助页 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			webView.loadUrl("file:///android_asset/help.html");
		}
	}

}
