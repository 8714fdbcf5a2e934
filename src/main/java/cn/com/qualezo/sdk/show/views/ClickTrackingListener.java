/*
 * Touch listener for MplusExpandView that reacts only to ACTION_DOWN and decides the click area.
 * HTML ads, and views without a set size, treat the whole view as clickable through dispatchTouch.
 * Sized ads check the touch against a rect built from the given left, top, width and height.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.util.Logger;

final class ClickTrackingListener implements View.OnTouchListener {

	private int width;
	private int height;
	private int left;
	private int top;
	private AdContent adContent;
	private MplusExpandView expandView;

	public ClickTrackingListener(MplusExpandView expandView,
			AdContent adContent, int width, int height, int left, int top) {
		super();
		this.expandView = expandView;
		this.adContent = adContent;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Requires adContent to have a non-null type.
			if (adContent.getType().equalsIgnoreCase("html")) {
				// 当广告为html时.网内网外点击区域为整个ExpandView
				expandView.webView.requestFocus();
				expandView.dispatchTouch(expandView.adInfo, v, event);
			} else {
				if (width > 0 && height > 0) {
					// 当设置了expandView的宽高；网内点击区域为设置区域；左右的点击为网外区域
					Rect rect = MplusExpandView.getClickRect(expandView, left, top, width, height);
					Logger.debug("webview onTouch down");
					// Only this branch can consume the event; every other path returns false, so
					// the view still receives it.
					return MplusExpandView.handleAreaTouch(expandView, v, event,
							rect);
				} else {
					// 当未给expandView设置宽高，网内点击区域为整个ExpandView
					expandView.dispatchTouch(expandView.adInfo, v, event);
				}
			}
		}
		return false;
	}

}
