/*
 * WebViewClient for AdWebView that finishes MRAID setup when a page loads and routes navigations.
 * On page finish it pushes placement, supported features, screen and expand sizes, position,
 * state, then the ready and viewable events to the owner's MraidController, in that order. It then
 * fires the load and expand callbacks once per view. Links with mailto, sms and tel schemes go to
 * DeviceUtils, while other URLs load in the same view.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.mraid2.MraidFeature;
import cn.com.qualezo.sdk.show.mraid2.ViewState;

/**
 * ad webview webviewclient处理部分
 */
final class BrowserWebViewClient2 extends WebViewClient {

	final AdWebView owner;

	BrowserWebViewClient2(final AdWebView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {

		if (owner.mraidSupported) {
			owner.mraidController.setPlacementType(owner.placementType);

			owner.mraidController.fireSupports();

			// Inline video support turns on hardware acceleration for the hosting window, which
			// requires an Activity context.
			if (owner.mraidController.getSupports().isSupported(MraidFeature.inlineVideo)) {
				if (owner.context instanceof Activity) {
					((Activity) owner.context).getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				} else {
					Logger.debug("onPageFinished Video support enabled, but context is not an activity, so cannot adjust web view window properties for hardware acceleration");
				}
			}
			// mraid 相关计算 宽高
			Rect surfaceRect = new Rect();
			if (owner.context instanceof Activity) {
				Window window = ((Activity) owner.context).getWindow();
				View decorView = window.getDecorView();
				decorView.getWindowVisibleDisplayFrame(surfaceRect);
			}
			int width = owner.displayMetrics.widthPixels;
			// 屏幕高度(去掉状态栏)
			int height = owner.displayMetrics.heightPixels - surfaceRect.top;
			// Custom sizes from setCustomSize are parsed as integers and replace the
			// screen-derived expand size.
			if (owner.customWidth != null && owner.customHeight != null
					&& owner.customFlag != null) {
				owner.mraidController.setDefaultExpandProperties(Integer.valueOf(owner.customWidth),
						Integer.valueOf(owner.customHeight), owner.customFlag);
			} else {
				owner.mraidController.setDefaultExpandProperties(width, height, "false");
			}

			owner.mraidController.setScreenSize(width, height);

			// 修改rich media的宽高
			owner.mraidController.setMaxSize(width, height);

			// Default and current position both start from the view's current on-screen bounds.
			int finalWidth = owner.getWidth();
			int finalHeight = owner.getHeight();
			int[] loc = { 0, 0 };
			owner.getLocationOnScreen(loc);
			int finalX = loc[0];
			int finalY = loc[1];
			owner.mraidController.setDefaultPosition(finalX, finalY, finalWidth, finalHeight);
			owner.mraidController.setCurrentPosition(finalX, finalY, finalWidth, finalHeight);

			// A view with an expand callback starts in the expanded state, and any other in the
			// default state; the state is set before fireReady.
			if (owner.expandCallback == null) {
				owner.mraidController.setState(ViewState.DEFAULT);
			} else {
				owner.mraidController.setState(ViewState.expanded);
			}
			owner.mraidController.fireReady();

			// 变为可视化的
			owner.mraidController.setViewable(true);
			owner.mraidController.fireViewableChange();
		}

		// pageLoaded limits the callbacks to the first page this view finishes.
		if (!owner.pageLoaded) {
			// 调用loadcallback
			if (owner.loadCallback != null) {
				owner.loadCallback.onComplete();
			}
			if (owner.expandCallback != null) {
				owner.expandCallback.onComplete();
			}
			owner.pageLoaded = true;
		}
		Logger.debug("webview onPageFinish");
	}

	@Override
	public final void onPageStarted(WebView view, final String url, Bitmap favicon) {
		Logger.debug("onPageStarted issupportMraid = " + owner.mraidSupported);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		final String rawUrl = url;
		try {
			// The decoded URL is used only to pick the scheme and for the handlers; other pages
			// load the raw URL. A missing scheme or a decode failure ends in the catch, which also
			// loads the raw URL.
			url = URLDecoder.decode(url.toString(), "UTF-8");
			Uri uri = Uri.parse(url);
			if (uri.getScheme().equalsIgnoreCase("mailto")) {
				DeviceUtils.sendEmail(owner.context, url);
			} else if (uri.getScheme().equalsIgnoreCase("sms")) {
				DeviceUtils.sendSms(owner.context, url);
			} else if (uri.getScheme().equalsIgnoreCase("tel")) {
				DeviceUtils.dial(owner.context, uri);
			} else {
				view.loadUrl(rawUrl);
			}
		} catch (Exception e) {
			view.loadUrl(rawUrl);
		}
		// Always returns true, so WebView never starts the navigation itself; every case is
		// handled above.
		return true;
	}

}
