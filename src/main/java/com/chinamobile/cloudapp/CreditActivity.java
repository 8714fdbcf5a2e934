package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 积分商城: the credits mall web page (intent extra "url") under a title bar coloured with the
 * extras "navColor" (bar) and "titleColor" (text), both "#rrggbb" or empty for the defaults. The
 * title is the page's; back goes back in the page history first.
 */
public class CreditActivity extends Activity {

	private WebView webView;
	private TextView titleView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String navColor = intent.getStringExtra("navColor");
		String titleColor = intent.getStringExtra("titleColor");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
		TextView backView = new TextView(this);
		backView.setText("返回");
		backView.setContentDescription("返回上一页");
		backView.setPadding(barHeight / 4, 0, barHeight / 4, 0);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		titleBar.addView(backView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, barHeight));
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, barHeight, 1));
		if (!TextUtils.isEmpty(navColor)) {
			titleBar.setBackgroundColor(Color.parseColor(navColor));
		}
		if (!TextUtils.isEmpty(titleColor)) {
			titleView.setTextColor(Color.parseColor(titleColor));
			backView.setTextColor(Color.parseColor(titleColor));
		}

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleView.setText(title);
			}
		});

		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
