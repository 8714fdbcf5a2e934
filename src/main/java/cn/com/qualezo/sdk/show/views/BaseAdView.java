/*
 * Base FrameLayout for feed ad views. It keeps the request, size and result models and the ad
 * listener, and takes screen size from the default display. Subclasses call fitToBounds to fit the
 * ad's aspect ratio within the screen, layout and caller limits, and computeScalePercent to
 * compare the fitted width with the ad's declared width. They call createAdLabel and then
 * addAdLabel to overlay a label sized from those bounds. dispatchTouch hands touches to a
 * TouchListener together with the current request and size.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.model.AdResult;
import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.mraid.AdListener;
import cn.com.qualezo.sdk.show.mraid2.SizeUtils;

/** 信息流广告view基类 */
public class BaseAdView extends FrameLayout {
	/** 广告请求数据 */
	protected AdData adRequest;
	/** 广告大小 */
	protected AdContent adSize;
	/** 广告 */
	protected AdResult adModel;
	/** 广告监听 */
	protected AdListener adListener;
	/** 广告事件 */
	protected AdEventHandler adData;
	/** 广告宽 */
	protected int adWidth = LayoutParams.WRAP_CONTENT;
	/** 广告高 */
	protected int adHeight = LayoutParams.WRAP_CONTENT;

	/** 是否展示广告标签 */
	protected boolean labelAdded = false;
	/** 上下文 */
	protected Context context;

	/** 广告标签 */
	protected TextView adLabel;
	/** 屏幕宽高 */
	protected int screenWidth, screenHeight;
	/** 显示实例 */
	protected Display display;

	protected int maxScale = 100;
	protected int scaleSize;

	public BaseAdView(final Context context, final AdEventHandler adData) {
		super(context);
		// Keeps the application context; screen size is captured here and refreshed by fitToBounds
		// and updateOrientationSize.
		this.context = context.getApplicationContext();
		this.adData = adData;
		WindowManager windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * Does nothing when the view has no parent or its parent is not a ViewGroup.
	 */
	protected static void removeFromParent(final View view) {
		ViewParent par = view.getParent();
		if (par instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
	}

	/** 处理adwidget的大小,ratio = width/height */
	protected final void fitToBounds(final int latWidth, final int latHeight) {
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (adSize != null) {
			// 根据adInfo的大小进行修改
			int adInfoWidth = 0;
			int adInfoHeight = 0;

			if (adSize.getWidth() != 0) {
				adInfoWidth = adSize.getWidth();
			}
			if (adSize.getHeight() != 0) {
				adInfoHeight = adSize.getHeight();
			}
			// Both declared dimensions must be non-zero; otherwise adWidth and adHeight stay
			// unchanged and no division happens.
			if (adInfoWidth != 0 && adInfoHeight != 0) {

				int width = screenWidth;
				int height = screenHeight;

				// Requires layout params on this view. Positive layout and caller sizes can only
				// shrink the bounds, while WRAP_CONTENT and MATCH_PARENT values are ignored.
				int lpWidth = getLayoutParams().width;
				int lpHeight = getLayoutParams().height;

				if (lpWidth > 0) {
					width = Math.min(lpWidth, width);
				}
				if (lpHeight > 0) {
					height = Math.min(lpHeight, height);
				}

				if (latWidth > 0) {
					width = Math.min(latWidth, width);
				}
				if (latHeight > 0) {
					height = Math.min(latHeight, height);
				}
				this.adWidth = width;
				this.adHeight = height;

				// Keeps the declared aspect ratio inside the bounds. For a 640x100 ad in 1080x1920
				// bounds, 1080*100/640 = 168 < 1920, so the ad becomes 1080x168; otherwise the
				// height is kept and the width is scaled. Integer division truncates.
				if ((width * adInfoHeight) / adInfoWidth < height) {
					this.adHeight = (width * adInfoHeight) / adInfoWidth;
				} else {
					this.adWidth = (adInfoWidth * height) / adInfoHeight;
				}
			}
		}
	}

	/** 设置广告数据 */
	public final void setAdData(final AdResult adModel) {
		this.adModel = adModel;
	}

	/** 设置广告数据大小 */
	public final void setAdSize(final AdContent adSize) {
		this.adSize = adSize;
	}

	/** 设置广告监听器 */
	public final void setAdListener(final AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * 广告点击触发事件
	 */
	protected final boolean dispatchTouch(final TouchListener listener,
			final View v, final MotionEvent event) {
		boolean isClickable = false;
		// Returns false without calling the listener when the view, event or listener is null.
		if (v != null && event != null && listener != null) {
			isClickable = listener.onTouch(event, adRequest, adSize);
		}
		return isClickable;
	}

	public final void setAdRequest(final AdData adRequest) {
		this.adRequest = adRequest;
	}

	protected final void updateOrientationSize() {
		// In portrait the shorter display side always goes into screenWidth, so a 1920x1080
		// reading gives 1080x1920; in landscape the reported values are used as they are.
		if (!DeviceUtils.isLandscape()) {
			if (display.getWidth() < display.getHeight()) {
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			} else {
				screenWidth = display.getHeight();
				screenHeight = display.getWidth();
			}
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
	}

	/**
	 * 缩放百分比
	 * 
	 */
	protected final int computeScalePercent() {
		int scale = 100;
		try {
			if (adSize != null && adSize.getWidth() != 0) {
				int adSizeWidth = adSize.getWidth();
				if (adWidth > 0 && adSizeWidth > 0) {

					// Rounds the ratio to two decimals through a US-locale string so the decimal
					// point parses back, then truncates the percentage: adWidth 320 against a
					// declared 640 gives 0.50, then 50. Returns 100 when either size is missing or
					// not positive.
					scale = (int) (Double.valueOf(String.format(Locale.US, "%.2f", (Double
							.valueOf(adWidth) / Double.valueOf(adSizeWidth)))) * 100);
				}
			}
		} catch (NumberFormatException e) {
			Logger.error("scale error =" + e.getMessage());
		}
		return scale;
	}

	/** 创建广告标签 */
	protected final void createAdLabel() {
		// Must run before addAdLabel, which dereferences adLabel.
		adLabel = new TextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		params.leftMargin = 4;
		params.bottomMargin = 4;
		adLabel.setLayoutParams(params);

		String color = "#7EC0EE";
		String temp = "#80FFFFFF";
		String textcolor = "#7EC0EE";
		int stroke_color = Color.parseColor(color);
		int fill_color = Color.parseColor(temp);
		int text_color = Color.parseColor(textcolor);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fill_color);
		gd.setCornerRadius(16);
		gd.setStroke(1, stroke_color);

		adLabel.setTextColor(text_color);
		adLabel.setBackgroundDrawable(gd);
		adLabel.setText("广告");
	}

	protected final void addAdLabel() {
		// The parent check stops the label from being added twice. Padding and text size scale
		// with the smaller of adWidth and adHeight, so fitToBounds should run first.
		if (adLabel.getParent() == null) {
			int minBound = Math.min(adWidth, adHeight);
			adLabel.setPadding(SizeUtils.getSmallSpacing(minBound),
					SizeUtils.getSmallSpacing(minBound) / 2,
					SizeUtils.getSmallSpacing(minBound),
					SizeUtils.getSmallSpacing(minBound) / 2);
			adLabel.setTextSize(SizeUtils.getLargeSpacing(minBound));
			addView(adLabel);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
