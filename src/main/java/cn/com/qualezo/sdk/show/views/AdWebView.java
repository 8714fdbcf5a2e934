/*
 * Hosts ad HTML in a WebView with JavaScript and DOM storage enabled, exposes a JavaScript bridge
 * named mplussdk, and feeds the page device, location and ad identifiers through loadSdkScript.
 * The constructor wires up an MraidController, an AdMessageHandler behind ItstBridge, and the
 * chrome and page clients. Those clients read this view's package-private fields directly, such as
 * mraidSupported, placementType, the custom size, expandCallback and pageLoaded. setAdRequest must
 * be called before loadSdkScript, and setMraidSupported gates both injectJavascript and the MRAID
 * work done on size changes and page finish. While the view is attached to a window, an
 * OrientationListener reports configuration orientation changes to the ActionListener.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLEncoder;

import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.util.DeviceInfo;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.ClickListener;
import cn.com.qualezo.sdk.show.mraid.ActionListener;
import cn.com.qualezo.sdk.show.mraid.ItstBridge;
import cn.com.qualezo.sdk.show.mraid.MraidController;
import cn.com.qualezo.sdk.show.mraid.MraidListener;
import cn.com.qualezo.sdk.show.mraid2.PlacementType;
import cn.com.qualezo.sdk.show.mraid2.SensorHelper;
import cn.com.qualezo.sdk.show.mraid2.ViewState;

public final class AdWebView extends WebView {

	private ActionListener viewListener; // view监听
	private View.OnTouchListener touchListener; // touch监听
	private ItstBridge jsBridge; // js桥

	ClickListener loadCallback;
	ClickListener expandCallback;

	/**
	 * Set to true after the first onPageFinished so the load and expand callbacks fire only once;
	 * only setPageLoaded can clear it again.
	 */
	protected boolean pageLoaded = false;
	private AdMessageHandler bridgeHandler;
	MraidController mraidController;

	/** Android版本号 */
	protected int sdkVersion = 0;
	protected Context context;
	private AdData adRequest;
	private OrientationEventListener orientationListener;

	DisplayMetrics displayMetrics;
	private String contentUrl;
	PlacementType placementType = PlacementType.inline;
	boolean mraidSupported = false; // 是否支持mraid
	private boolean sensorRegistered = false; // 是否已注册重力感应
	private boolean visible = true;

	// 自定义大小
	String customWidth = null;
	String customHeight = null;
	/**
	 * Passed as the third argument of setDefaultExpandProperties when both custom dimensions are
	 * set.
	 */
	String customFlag = "false";
	/**
	 * Last known configuration orientation; OrientationListener compares against it and notifies
	 * only when it differs.
	 */
	int orientation = -1;

	/**
	 * Template for a javascript: URL whose 24 %s placeholders are filled by position in
	 * loadSdkScript, so adding or moving a key here means moving the matching argument there. The
	 * leading typeof check makes pages without sdkDeviceInfo ignore the call.
	 */
	String sdkScript = "javascript:if(typeof sdkDeviceInfo !='undefined')sdkDeviceInfo.setSDKInfo({display:'android',sensor:1,sysV:'"
			+ Build.VERSION.SDK_INT
			+ "',sdkV:'3.0.1',lbs:'%s',mpp:'%s',sdkParam:"
			+ "{sysV:'%s',sensor:1,sdkV:'%s',display:'android',lbs:{lat:'%s',lng:'%s',dst:'%s',},adInfo:{mid:'%s',cid:'%s',aid:'%s',at:'%s',mpp:'%s',guid:'%s',mpid:'%s'},deviceID:{ut:'%s',muid:'%s',imei:'%s',mac:'%s',aaid:'%s'},deviceInfo:{net:'%s',bn:'%s',mnc:'%s',mn:'%s',pad:'%s'}}});";

	public AdWebView(Context context, AdEventHandler adData) {
		super(context);
		this.context = context;
		try {
			// Parses the string form of the API level; if parsing fails, sdkVersion stays 0, which
			// takes the below-19 branch and turns the wide viewport off.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setSupportZoom(false);
		if (sdkVersion < 19) {
			settings.setUseWideViewPort(false);
		} else {
			settings.setUseWideViewPort(true);
		}
		settings.setLoadWithOverviewMode(true);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		// 是否允许访问文件
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setDatabaseEnabled(true);
		setScrollbarFadingEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		// The controller and bridge are built before any page loads so the clients set below can
		// use them from their first callback.
		mraidController = new MraidController(context, this);

		bridgeHandler = new AdMessageHandler(context, this, adData);
		jsBridge = new ItstBridge(bridgeHandler, context);
		// Page scripts reach the ItstBridge, and through it AdMessageHandler, as window.mplussdk.
		addJavascriptInterface(jsBridge, "mplussdk");

		displayMetrics = context.getResources().getDisplayMetrics();

		// Seeds the orientation baseline so the first sensor callback does not count as a change.
		orientation = context.getResources().getConfiguration().orientation;

		// webchromeclient
		BrowserChromeClient2 browserChrome = new BrowserChromeClient2(this);
		// Both clients keep this view as owner and read its fields on every callback.
		setWebChromeClient(browserChrome);

		// webviewClient
		BrowserWebViewClient2 browserWebViewClient = new BrowserWebViewClient2(
				this);
		setWebViewClient(browserWebViewClient);

	}

	/**
	 * 通知解析rich media开始
	 */
	public static void parseExpand(final AdEventHandler adData) {
		// Each parse/resume pair sends the same kind of event, with true for the start and false
		// for the end, labelled by the rich media action.
		AdEventHandler.sendParse(adData, true, "expandParse");
	}

	/**
	 * 通知解析rich media结束
	 */
	public static void resumeExpand(final AdEventHandler adData) {
		AdEventHandler.sendParse(adData, false, "expandResume");
	}

	/**
	 * 通知解析rich media开始
	 */
	public static void parseResize(final AdEventHandler adData) {
		AdEventHandler.sendParse(adData, true, "resizeParse");
	}

	/**
	 * 通知解析rich media结束
	 */
	public static void resumeResize(final AdEventHandler adData) {
		AdEventHandler.sendParse(adData, false, "resizeResume");
	}

	/**
	 * 通知解析rich media开始
	 */
	public static void parseVideo(final AdEventHandler adData) {
		AdEventHandler.sendParse(adData, true, "playVideoParse");
	}

	/**
	 * 通知解析rich media结束
	 */
	public static void resumeVideo(final AdEventHandler adData) {
		AdEventHandler.sendParse(adData, false, "playVideoResume");
	}
	
	// 注入传感器支持
	public final void setupWebViewFeatures() {
		SensorHelper.injectSupports(context, this);
	}
	
	/**
	 * 通过sdkDeviceInfo.setSDKInfo把SDK、定位与设备信息注入页面
	 */
	public final synchronized void loadSdkScript() {
		try {
			String strLat = String.valueOf(AdConstants.latitude);
			String strLng = String.valueOf(AdConstants.longitude);

			// A non-empty latitude or longitude on the request overrides the matching AdConstants
			// default; the two are checked independently.
			if (!TextUtils.isEmpty(adRequest.getLatitude())) {
				strLat = adRequest.getLatitude();
			}

			if (!TextUtils.isEmpty(adRequest.getLongitude())) {
				strLng = adRequest.getLongitude();
			}

			// lbs is a query-style string, for example lat=1.5&lng=2.5&dfn= followed by the
			// request distance.
			String lbs = "lat=" + strLat + "&lng=" + strLng + "&dfn="
					+ adRequest.getDistance();
			String mac = DeviceInfo.getMac(context);
			mac = URLEncoder.encode(mac, "utf-8");

			String imei = DeviceInfo.getImei(context);
			imei = URLEncoder.encode(imei, "utf-8");

			String aaId = DeviceInfo.getAaid(context);
			aaId = URLEncoder.encode(aaId, "utf-8");

			// The identifier is mac by default and imei when mac is empty, but an empty imei
			// switches it to aaid even when mac is set; idType records which kind was chosen.
			String id = mac;
			String idType = "mac";
			if (TextUtils.isEmpty(id)) {
				id = imei;
				idType = "imei";
			}

			if (TextUtils.isEmpty(imei)) {
				id = aaId;
				idType = "aaid";
			}
			// Arguments follow the placeholder order of sdkScript exactly; spaces are removed from
			// brand and model before URL encoding.
			String js = String.format(sdkScript, lbs, adRequest.getMpp(),
					Build.VERSION.SDK_INT, "3.0.1", strLat,
					strLng, adRequest.getDistance(), adRequest.getMid(), adRequest.getCid(),
					adRequest.getAid(), String.valueOf("0"),
					adRequest.getMpp(), adRequest.getGuid(), String.valueOf("200"),
					idType, id, imei, mac, aaId,
					URLEncoder.encode(DeviceInfo.getNetworkType(context), "utf-8"),
					URLEncoder.encode(Build.BRAND.replaceAll(" ", ""), "utf-8"),
					URLEncoder.encode(DeviceInfo.getOperator(context), "utf-8"),
					URLEncoder.encode(Build.MODEL.replaceAll(" ", ""), "utf-8"),
					adRequest.getPad());
			loadUrl(js);
			Logger.debug("js=" + js);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setAdRequest(final AdData adRequest) {
		this.adRequest = adRequest;
	}

	public final AdData getAdRequest() {
		return adRequest;
	}

	public final void setLoadCallback(final ClickListener callback) {
		this.loadCallback = callback;
	}

	public final void setViewListener(final ActionListener listener) {
		this.viewListener = listener;
	}

	public final void notifyViewListener() {
		if (viewListener != null) {
			viewListener.onAction();
		}
	}

	public final void setBridgeEvent(final MraidListener bridgeEvent) {
		if (jsBridge != null) {
			jsBridge.setListener(bridgeEvent);
		}
	}

	public final View.OnTouchListener getTouchListener() {
		return touchListener;
	}

	public final void setPlacementType(final PlacementType placementType) {
		this.placementType = placementType;
	}

	public final void injectJavascript(final String js) {
		try {
			// Without MRAID support, injection is skipped and only logged.
			if (mraidSupported) {
				loadUrl("javascript:" + js);
			} else {
				Logger.error("injectJavascript disabled, skipping");
			}
		} catch (Exception e) {
			Logger.error("injectJavascript - exception " + e.getMessage());
		}
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is created once and enabled again on every attach.
		if (orientationListener == null) {
			orientationListener = new OrientationListener(this, context);
		}
		orientationListener.enable();
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (orientationListener != null) {
			orientationListener.disable();
		}
		// Detaching also releases sensors, so none stay registered while the view is off the
		// window.
		unregisterSensor();
	}

	@Override
	public final void setOnTouchListener(
			final View.OnTouchListener touchListener) {
		// A null listener is still passed to super and clears the view's listener, but the stored
		// touchListener keeps its previous value for getTouchListener.
		if (touchListener != null) {
			this.touchListener = touchListener;
		}
		super.setOnTouchListener(touchListener);
	}

	public final void setCustomSize(final String customWidth,
			final String customHeight, final String customFlag) {
		this.customWidth = customWidth;
		this.customHeight = customHeight;
		this.customFlag = customFlag;
	}

	public final void setMraidSupported(final boolean mraidSupported) {
		this.mraidSupported = mraidSupported;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final PlacementType getPlacementType() {
		return placementType;
	}

	public final void setExpandCallback(final ClickListener callback) {
		this.expandCallback = callback;
	}

	public final String getContentUrl() {
		return contentUrl;
	}

	public final void setContentUrl(final String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public final void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public final MraidController getMraidController() {
		return mraidController;
	}

	public final ItstBridge getJsBridge() {
		return jsBridge;
	}

	public final AdMessageHandler getBridgeHandler() {
		return bridgeHandler;
	}

	public final void setPageLoaded(final boolean loaded) {
		this.pageLoaded = loaded;
	}

	public final boolean isPageLoaded() {
		return pageLoaded;
	}

	@Override
	protected final void onSizeChanged(final int newWidth, final int newHeight,
			final int oldWidth, final int oldHeight) {
		Logger.debug("adwebview onsizeChanged new w,h=" + newWidth + "," + newHeight);
		// Only MRAID ads track position: the on-screen location plus the new size becomes the
		// current position, and a size-change event is fired only in the expanded or resized
		// states.
		if (mraidSupported) {
			// mraid广告 rich media
			int[] loc = { 0, 0 };
			getLocationOnScreen(loc);
			int left = loc[0];
			int top = loc[1];
			if (mraidController != null) {
				mraidController.setCurrentPosition(left, top, newWidth, newHeight);
			}
			if (mraidController.getState() == ViewState.expanded
					|| mraidController.getState() == ViewState.resized) {
				Logger.debug("mraid.fireSizeChangeEvent wh=" + newWidth + ","
						+ newHeight);
				mraidController.fireSizeChangeEvent(newWidth, newHeight);
			}
		}
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
	}

	/**
	 * 关闭重力感应
	 */
	public final void unregisterSensor() {
		// The flag means SensorHelper is called only while sensors are registered, even though
		// every detach calls this method.
		if (this.sensorRegistered) {
			Logger.debug("webview unregisterSensor");
			SensorHelper.unregisterSensors(context, this);
			this.sensorRegistered = false;
		}
	}
}
