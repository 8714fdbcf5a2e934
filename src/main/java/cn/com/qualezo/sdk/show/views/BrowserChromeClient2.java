/*
 * WebChromeClient for AdWebView that refuses every geolocation request and shows JavaScript alerts
 * as a non-cancelable native dialog, whose single button confirms the alert through
 * JsConfirmListener.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * AdWebView的WebChromeClient
 */
final class BrowserChromeClient2 extends WebChromeClient {

	final AdWebView owner;

	BrowserChromeClient2(final AdWebView owner) {
		this.owner = owner;
	}

	@Override
	// 定位请求的回调，不授权
	public final void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		// Denies the origin and tells WebView not to remember the decision, so each later request
		// is refused again.
		callback.invoke(origin, false, false);
	}

	/**
	 * 激发需要 Android面用客户端处理js提示的事件 js中alert 通知
	 */
	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.context)
				.setTitle(message).setPositiveButton("确定",
						new JsConfirmListener(this, result));
		// Non-cancelable so the alert can only be released through the button; returning true
		// tells WebView the alert is handled here.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true;

	}

}
