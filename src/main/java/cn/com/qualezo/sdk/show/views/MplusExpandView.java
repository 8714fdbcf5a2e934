/*
 * Inline ad view that hosts an AdWebView plus a hidden, semi-transparent confirm overlay holding a
 * button image. showAd sizes the web view, lays the overlay over it, loads the creative and
 * installs a ClickTrackingListener with the click-area percentages. The static helpers turn those
 * percentages into a screen rectangle and decide whether a touch goes straight to the ad or shows
 * the overlay, whose CloseTouchListener then confirms or cancels the click. Each outcome is
 * reported through AdEventHandler.sendTrack with the request's index in the model and the size's
 * index in the request.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.show.display.AdViewRegistry;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.ClickListener;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.media.AdLoader;
import cn.com.qualezo.sdk.show.mraid.MraidListener;
import cn.com.qualezo.sdk.show.mraid2.PlacementType;
import cn.com.qualezo.sdk.show.mraid2.ResourceLoader;
import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.Logger;

import java.lang.reflect.Method;

public final class MplusExpandView extends BaseAdView {

	AdWebView webView;

	RelativeLayout overlayLayout;

	ImageView closeButton;

	/**
	 * Button height as a fraction of adHeight, used in layoutCloseButton.
	 */
	private float buttonScale = 0.7f;

	/**
	 * Looked up by reflection only when DeviceUtils.shouldUseSoftwareLayer is true on API 11 or
	 * higher. It is null otherwise, and adjustWebViewLayout then skips the software layer.
	 */
	private Method setLayerTypeMethod;

	private AdLoader loader;

	TouchListener adInfo;

	public MplusExpandView(Context context, AdEventHandler tracker) {
		super(context, tracker);

		webView = new AdWebView(this.context, this.adData);
		// The web view has zero size until adjustWebViewLayout assigns the ad dimensions. It needs
		// FrameLayout params because that method casts them.
		webView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
		try {
			if (DeviceUtils.shouldUseSoftwareLayer()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					setLayerTypeMethod = webView.getClass().getMethod(
							"setLayerType", new Class[] { Integer.TYPE,
									Paint.class });
				}
			}
		} catch (NoSuchMethodException e) {
		}
		this.addView(webView);

		overlayLayout = new RelativeLayout(this.context);
		overlayLayout.setBackgroundColor(Color.BLACK);
		// An alpha of 80 out of 255 leaves the black overlay mostly see-through.
		overlayLayout.getBackground().setAlpha(80);
		closeButton = new ImageView(this.context);

		Bitmap decodeStream = ResourceLoader.loadBitmap(this.context,
				"mplus_btnconfirm.png");

		closeButton.setImageBitmap(decodeStream);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image is not clickable, so presses on it fall through to the overlay's touch
		// listener, which hit-tests the button area itself.
		closeButton.setClickable(false);
		overlayLayout.addView(closeButton);
		overlayLayout.setVisibility(View.GONE);
		overlayLayout.setOnTouchListener(new CloseTouchListener(this));
		this.addView(overlayLayout);
		createAdLabel();
	}

	// 按百分比计算点击区域在屏幕上的位置
	static Rect getClickRect(MplusExpandView expandView, int percentX,
			int percentY, int percentWidth, int percentHeight) {
		// Example: a 300x250 web view at screen position (0,100) with percents 10, 20, 50 and 40
		// gives left 30, top 150 and a size of 150x100, so Rect(30,150,180,250).
		float x = percentX / 100.0f;
		float y = percentY / 100.0f;
		float w = percentWidth / 100.0f;
		float h = percentHeight / 100.0f;
		int width = expandView.webView.getWidth();
		int height = expandView.webView.getHeight();
		int[] location = new int[2];
		expandView.webView.getLocationOnScreen(location);
		int left = Math.round(x * width) + location[0];
		int top = Math.round(y * height) + location[1];
		int areaWidth = Math.round(w * width);
		int areaHeight = Math.round(h * height);
		return new Rect(left, top, areaWidth + left, areaHeight + top);
	}

	// 区域内点击直接处理，区域外点击显示确认层
	static boolean handleAreaTouch(MplusExpandView expandView, View v,
			MotionEvent event, Rect rect) {
		boolean handled = false;
		// Touches inside the area are forwarded and their handled result is returned. Outside the
		// area, the overlay is shown and false is returned.
		if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
			AdEventHandler.sendTrack(expandView.adData,
					EventType.InAreaClick.getCode(),
					expandView.adModel.getAdRequests().indexOf(expandView.adRequest),
					expandView.adRequest.getAdSizes().indexOf(expandView.adSize));
			handled = expandView.dispatchTouch(expandView.adInfo, v, event);
		} else {
			expandView.overlayLayout.setVisibility(View.VISIBLE);
			AdEventHandler.sendTrack(expandView.adData,
					EventType.OutAreaClick.getCode(),
					expandView.adModel.getAdRequests().indexOf(expandView.adRequest),
					expandView.adRequest.getAdSizes().indexOf(expandView.adSize));
		}
		return handled;
	}

	private void adjustWebViewLayout() {
		webView.setPageLoaded(false);
		// Sizing happens only when the parent is a ViewGroup; otherwise the web view keeps its
		// earlier params.
		if (getParent() instanceof ViewGroup) {
			ViewGroup parentView = (ViewGroup) getParent();
			int parentWidth = parentView.getWidth();
			int parentHeight = parentView.getHeight();
			updateOrientationSize();
			fitToBounds(parentWidth, parentHeight);
			int scale = computeScalePercent();
			// setInitialScale is used only below KitKat, with the percentage from
			// computeScalePercent.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				try {
					Logger.debug("scale = " + scale);
					webView.setInitialScale(scale);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
			}
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) webView
					.getLayoutParams();
			// The web view is sized to adWidth by adHeight and centred in this FrameLayout.
			lParams.width = adWidth;
			lParams.height = adHeight;
			lParams.gravity = Gravity.CENTER;
			webView.setLayoutParams(lParams);
		}
		if (setLayerTypeMethod != null) {
			try {
				setLayerTypeMethod.invoke(webView, View.LAYER_TYPE_SOFTWARE,
						null);
			} catch (Exception ex) {
			}
		}
	}

	private void layoutCloseButton() {
		// This must run after adjustWebViewLayout. The overlay reuses the very same LayoutParams
		// object, so it covers the web view's centred box and is hidden again.
		FrameLayout.LayoutParams webParams = (FrameLayout.LayoutParams) webView
				.getLayoutParams();
		overlayLayout.setVisibility(View.GONE);
		overlayLayout.setLayoutParams(webParams);
		// Example: an adHeight of 100 gives a 140x70 button, 5 px from the right edge and
		// vertically centred.
		int imageSize = (int) (this.adHeight * buttonScale);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				imageSize * 2, imageSize);
		closeParams.setMargins(0, 0, 5, 0);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(closeParams);
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public final void releaseWebView() {
		if (webView != null) {
			webView.setupWebViewFeatures();
		}
	}

	public final void bindMaterial(AdData adData) {
		if (webView != null) {
			webView.setAdRequest(adData);
		}
	}

	public final void setAdInfo(TouchListener adInfo) {
		this.adInfo = adInfo;
	}

	public final void setWebListener(MraidListener listener) {
		if (webView != null) {
			webView.setBridgeEvent(listener);
		}
	}

	public final void showAd(AdContent adM, int mediaWidthPercent,
			int mediaHeightPercent, int percentX, int percentY) {

		webView.setMraidSupported(adM.isMraid());
		webView.setContentUrl(adM.getContentUrl());
		webView.setPlacementType(PlacementType.inline);
		String action = null;
		// For html creatives, the content URL set above is replaced by the action value after
		// layout. Other types load getHtml unchanged and keep getContentUrl.
		if (adM.getType().equalsIgnoreCase("html")) {
			String adHtml = adM.getHtml();
			action = adM.getAction();

			adjustWebViewLayout();
			layoutCloseButton();

			webView.setContentUrl(action);
			webView.loadDataWithBaseURL(null, adHtml, "text/html",
					"utf-8", null);
			addAdLabel();
			AdViewRegistry.add(this);

		} else {
			action = adM.getHtml();
			adjustWebViewLayout();
			layoutCloseButton();

			webView.loadDataWithBaseURL(null, action, "text/html",
					"utf-8", null);
			addAdLabel();
			AdViewRegistry.add(this);
		}

		// The touch listener is installed after loading. It takes the click-area position before
		// its size, the reverse of this method's parameter order.
		webView.setOnTouchListener(new ClickTrackingListener(this, adM,
				percentX, percentY, mediaWidthPercent, mediaHeightPercent));
	}

	public final void setCallback(ClickListener callback) {
		if (webView != null) {
			webView.setLoadCallback(callback);
		}
	}

	public final void cancelTask() {
		if (loader != null) {
			loader.stopRecording();
			loader = null;
		}
	}

	public final void reloadWebView() {
		if (webView != null) {
			webView.unregisterSensor();
		}
	}

	public final void resumeWebView() {
		if (webView != null) {
			webView.loadSdkScript();
		}
	}

}
