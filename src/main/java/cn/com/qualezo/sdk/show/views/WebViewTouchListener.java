/*
 * Touch listener for MplusBrowserView's WebView that enables zoom and the built-in zoom controls
 * while more than one pointer is down, and disables them on single-pointer events.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.MotionEvent;
import android.view.View;

final class WebViewTouchListener implements View.OnTouchListener {

	final MplusBrowserView browserView;
	
	WebViewTouchListener(final MplusBrowserView browserView) {
		this.browserView = browserView;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getPointerCount() > 1) {
			// 可缩放
			browserView.webView.getSettings().setSupportZoom(true);
			browserView.webView.getSettings().setBuiltInZoomControls(true);
		} else {
			// 不可缩放
			browserView.webView.getSettings().setSupportZoom(false);
			browserView.webView.getSettings().setBuiltInZoomControls(false);
		}
		// Returns false so the WebView still handles every touch, including the pinch that just
		// enabled zoom.
		return false;
	}
}
