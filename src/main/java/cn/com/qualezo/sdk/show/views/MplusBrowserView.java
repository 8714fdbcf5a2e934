/*
 * A full-screen activity that shows a URL in an AdWebView, with a centred loading animation, a
 * bottom bar of refresh, back, forward and close buttons, and handling for downloads. onCreate
 * reads the intent extras, creates the handler, starts an ImageLoadThread, builds the view tree
 * through initLayout and loads the URL. The static adData, reporter and openWeb are shared across
 * instances, and reporter is read in onCreate, so it only takes effect if it is set before the
 * activity is created. Downloads that look like APKs are queued with DownloadManager, and a
 * private file named after the download id stores the ad params for the completion event. Other
 * downloads go to an ACTION_VIEW intent.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.core.codec.ByteEncoder;
import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.ad.BaseAdController;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.media.AdLoader;
import cn.com.qualezo.sdk.show.mraid2.AdHtmlUtils;
import cn.com.qualezo.sdk.show.mraid2.ResourceLoader;

public class MplusBrowserView extends Activity implements DownloadListener {

	/**
	 * setAdData ignores null, so only closeBrowser clears this; onDownloadStart reads its params.
	 */
	private static AdData adData;
	
	/**
	 * Cleared in onDestroy, so each launch needs setReporter again before onCreate.
	 */
	private static AdEventHandler reporter;
	public AdWebView webView;

	/**
	 * Set from the isopenweb extra. When it is true, this instance is stored in
	 * BaseAdController.browserView, and closeBrowser removes it again.
	 */
	public static boolean openWeb = false;

	String loadedUrl;

	private String cameraFilePath;

	/**
	 * This is a pending file-chooser reply. onActivityResult answers it once for request code 1
	 * and then clears it.
	 */
	private ValueCallback<Uri> uploadCallback;

	private AdLoader adLoader;

	String lastUrl;

	WebChromeClient.CustomViewCallback customViewCallback;
	View customView;
	FrameLayout customViewContainer;
	private FrameLayout webViewHolder;

	private FrameLayout webContainer;

	/**
	 * The istransparent extra overwrites this when extras exist; without extras it stays true.
	 */
	private boolean transparent = true;

	protected RelativeLayout rootLayout;
	FrameLayout contentLayout;

	Bitmap backIcon;
	Bitmap refreshIcon;
	Bitmap forwardIcon;
	Bitmap closeIconLight;
	Bitmap closeIconDark;

	ImageButton closeButton;
	LinearLayout toolbar;
	LinearLayout closeContainer;
	RelativeLayout bottomContainer;

	/**
	 * These start in dp, and onCreate multiplies them by screen density, so 48 at density 2.0
	 * becomes 96 pixels.
	 */
	int buttonHeight = 48;
	int buttonWidth = 48;
	int backgroundColor = -12303292;

	ImageButton backButton;
	ImageButton forwardButton;
	ImageButton refreshButton;
	Drawable toolbarBackground;
	Handler handler;
	MplusGifImageView loadingView;

	boolean ready = false;
	boolean hasError = false;
	int displayMode = 1;

	/**
	 * Creates only the views that are still null, so a second call, as from
	 * onConfigurationChanged, keeps the existing WebView and its page. The tree is contentLayout,
	 * then rootLayout, then webContainer. webContainer holds the hidden customViewContainer and a
	 * LinearLayout that wraps webViewHolder and the WebView, and the loading view sits centred
	 * above them in rootLayout.
	 */
	private void initLayout() {
		Display display = getWindowManager().getDefaultDisplay();

		int width = display.getWidth();
		int height = display.getHeight();

		this.ready = false;
		this.hasError = false;
		this.displayMode = 1;

		if (this.rootLayout == null) {
			this.rootLayout = new RelativeLayout(getApplicationContext());
			this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// rootLayout is added only the first time, so contentLayout must already exist, as
			// onCreate makes sure before it calls this method.
			this.contentLayout.addView(this.rootLayout);
			setContentView(this.contentLayout);
		}

		if (this.webView == null) {
			this.webView = new AdWebView(this, reporter);
			if (this.transparent) {
				// Build.VERSION.SDK is a string and is parsed here. The software layer type is set
				// through reflection, and any failure is ignored, which leaves the default layer.
				if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB) {
					try {
						Method method = this.webView.getClass().getMethod(
								"setLayerType",new Class[] { Integer.TYPE, Paint.class });
						int layerTypeSoftware = View.class.getField(
								"LAYER_TYPE_SOFTWARE").getInt(View.class);
						method.invoke(this.webView, new Object[] {
								Integer.valueOf(layerTypeSoftware), null });
					} catch (Exception localException) {
					}
				}
				this.webView.setBackgroundColor(Color.TRANSPARENT);
			}

			WebSettings settings = this.webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			this.webContainer = new FrameLayout(this);
			this.webContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			this.customViewContainer = new FrameLayout(this);
			this.customViewContainer.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// It stays hidden until a custom view is placed in it; closeBrowser removes that view
			// and hides the container again.
			this.customViewContainer.setVisibility(View.GONE);
			this.webContainer.addView(this.customViewContainer);

			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			this.webViewHolder = new FrameLayout(this);
			this.webViewHolder
					.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			layout.addView(this.webViewHolder);
			this.webViewHolder.addView(this.webView);
			this.webContainer.addView(layout);
			this.rootLayout.addView(this.webContainer);

			// Every WebView callback is attached once, when the WebView is first created.
			this.webView.setBridgeEvent(new BrowserCallback(this));
			this.webView.setWebViewClient(new BrowserWebViewClient(this));
			this.webView.setWebChromeClient(new BrowserChromeClient(this));
			this.webView.setDownloadListener(this);
			this.webView.setOnTouchListener(new WebViewTouchListener(this));
		}

		// The loading animation uses the close-button size from AdHtmlUtils for both its width and
		// its height.
		int h = AdHtmlUtils.getCloseButtonSize(this);
		int w = AdHtmlUtils.getCloseButtonSize(this);
		if (this.loadingView == null) {
			this.loadingView = new MplusGifImageView(getApplicationContext());
			this.rootLayout.addView(this.loadingView);

			this.loadingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			this.loadingView.bringToFront();
		}

		// The layout params and GIF stream are applied on every call, even when the loading view
		// already existed.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				w, h);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.loadingView.setLayoutParams(layoutParams);
		this.loadingView.setGifStream(ResourceLoader.openStream(
				getApplicationContext(), "mplus_loading.gif"));
	}
	
	public static void setAdData(AdData data) {
		if(data != null) {
			adData = data;
		}
	}

	public static void setReporter(AdEventHandler reporter) {
		MplusBrowserView.reporter = reporter;
	}

	/**
	 * Takes the stopped loading view out of the layout.
	 */
	static void hideLoadingView(MplusBrowserView browser) {
		if (browser.loadingView != null) {
			browser.rootLayout.removeView(browser.loadingView);
			// Once it is null, the checks in closeBrowser, onDestroy and onConfigurationChanged
			// skip it, while a later initLayout would create a new one.
			browser.loadingView = null;
		}
	}

	/**
	 * Once the page has the SDK script, sends it the sensor supports (message 1) and the SDK and
	 * device info (message 2), a second later so the script has loaded.
	 */
	static void injectSdkScript(MplusBrowserView browser) {
		if (browser.handler != null) {
			// Both messages use the same one-second delay, and without a handler the call does
			// nothing.
			browser.handler.sendEmptyMessageDelayed(1, 1000L);
			browser.handler.sendEmptyMessageDelayed(2, 1000L);
		}
	}

	/**
	 * The page's first image has loaded.
	 */
	static void onResourceLoaded(MplusBrowserView browser) {
		// initLayout resets ready to false, and initLayout also runs on every configuration
		// change.
		browser.ready = true;
	}

	/**
	 * Builds the bottom bar. On the left is a toolbar as wide as the screen minus one button, with
	 * four equal-weight cells for refresh, back, forward and one empty slot; on the right is a
	 * close container one button square. The toolbar is added only when
	 * DeviceUtils.isNavigationVisible() is true, but the close container is always added. Each
	 * call creates new views, so the old bottomContainer must be removed first, as
	 * onConfigurationChanged does.
	 */
	final void initToolbar() {
		toolbar = new LinearLayout(this);
		int width = getWindowManager().getDefaultDisplay().getWidth();

		// For example, a 1080-pixel width with a 96-pixel button leaves 984 pixels for the
		// toolbar.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width - buttonWidth, buttonHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.toolbar.setLayoutParams(layoutParams);
		this.toolbar.setGravity(Gravity.CENTER);
		this.toolbar.setOrientation(LinearLayout.HORIZONTAL);
		this.toolbar.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				this.buttonHeight, 1.0F);
		LinearLayout refreshCell = new LinearLayout(this);
		LinearLayout backCell = new LinearLayout(this);
		LinearLayout forwardCell = new LinearLayout(this);
		// emptyCell stays empty but still takes an equal weighted share, so the three buttons occupy
		// three of four cells.
		LinearLayout emptyCell = new LinearLayout(this);
		refreshCell.setLayoutParams(params);
		backCell.setLayoutParams(params);
		forwardCell.setLayoutParams(params);
		emptyCell.setLayoutParams(params);
		refreshCell.setGravity(Gravity.CENTER);
		backCell.setGravity(Gravity.CENTER);
		forwardCell.setGravity(Gravity.CENTER);
		emptyCell.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				this.buttonWidth, this.buttonHeight);
		this.backButton = new ImageButton(this);
		this.forwardButton = new ImageButton(this);
		this.refreshButton = new ImageButton(this);
		this.backButton.setLayoutParams(buttonParams);
		this.forwardButton.setLayoutParams(buttonParams);
		this.refreshButton.setLayoutParams(buttonParams);
		this.backButton.setImageBitmap(this.backIcon);
		this.forwardButton.setImageBitmap(this.forwardIcon);
		this.refreshButton.setImageBitmap(this.refreshIcon);
		this.backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.forwardButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.refreshButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.backButton.setBackgroundColor(Color.TRANSPARENT);
		this.forwardButton.setBackgroundColor(Color.TRANSPARENT);
		this.refreshButton.setBackgroundColor(Color.TRANSPARENT);

		refreshCell.addView(this.refreshButton);
		backCell.addView(this.backButton);
		forwardCell.addView(this.forwardButton);
		this.toolbar.addView(refreshCell);
		this.toolbar.addView(backCell);
		this.toolbar.addView(forwardCell);
		this.toolbar.addView(emptyCell);

		this.backButton.setOnTouchListener(new BackTouchListener(this));
		this.forwardButton.setOnTouchListener(new ForwardTouchListener(this));
		this.refreshButton.setOnTouchListener(new ReloadTouchListener(this));

		this.closeContainer = new LinearLayout(this);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				this.buttonWidth, this.buttonHeight);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.closeContainer.setLayoutParams(closeParams);
		this.closeContainer.setGravity(Gravity.CENTER);
		this.closeContainer.setBackgroundDrawable(toolbarBackground);

		this.closeButton = new ImageButton(this);
		this.closeButton.setLayoutParams(buttonParams);

		// DeviceUtils.isLightTheme() picks between the light and dark close icons.
		if (DeviceUtils.isLightTheme())
			this.closeButton.setImageBitmap(this.closeIconLight);
		else {
			this.closeButton.setImageBitmap(this.closeIconDark);
		}

		this.closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.closeButton.setBackgroundColor(Color.TRANSPARENT);

		this.closeContainer.addView(this.closeButton);

		this.bottomContainer = new RelativeLayout(this);
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, this.buttonHeight);
		bottomParams.gravity = Gravity.BOTTOM;
		this.bottomContainer.setLayoutParams(bottomParams);

		// When the toolbar is shown, the close container turns transparent and toolbarBackground
		// moves to the whole bar. Otherwise the close container keeps toolbarBackground for
		// itself.
		if (DeviceUtils.isNavigationVisible()) {
			this.bottomContainer.addView(this.toolbar);
			this.closeContainer.setBackgroundColor(Color.TRANSPARENT);
			if (toolbarBackground != null) {
				bottomContainer.setBackgroundDrawable(toolbarBackground);
			}
		}
		this.closeButton
				.setOnClickListener(new ToggleCloseClickListener(this));

		this.bottomContainer.addView(this.closeContainer);
		this.contentLayout.addView(this.bottomContainer);
	}

	/**
	 * Tears down the WebView, the loading view and any custom view, reports LandingPageResume,
	 * clears the static browser reference and adData, and then finishes. Each view is released
	 * behind a null check, so parts already released are skipped.
	 */
	final void closeBrowser() {
		Logger.log("closeAdBrowserView");
		if (this.webView != null) {
			this.webView.stopLoading();
			this.webView.clearCache(false);
			rootLayout.removeView(this.webView);
			this.webView.clearHistory();
			this.webView.freeMemory();
			this.webView = null;
		}
		if (this.loadingView != null) {
			this.loadingView.setVisibility(View.GONE);
			this.loadingView.reset();
			this.loadingView = null;
		}
		
		if (customView != null) {
			customView.setVisibility(View.GONE);
			customViewContainer.removeView(customView);
			customView = null;

			customViewContainer.setVisibility(View.GONE);
			// The chrome client's callback is told the custom view is gone only when one was
			// showing.
			customViewCallback.onCustomViewHidden();
		}
		// A failure in this block is printed and does not stop finish() from running.
		try {
			AdEventHandler.sendParse(reporter, false, "LandingPageResume");
			if (openWeb) {
				BaseAdController.browserView = null;
			}
			adData = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only request code 1 with a pending callback is handled; any other result returns and
		// leaves the callback alone.
		if ((requestCode != 1) || (this.uploadCallback == null)) {
			return;
		}

		Uri imageUri = null;
		// -1 is Activity.RESULT_OK, and a picked file arrives as the intent's data.
		if ((intent != null) && (resultCode == -1)) {
			imageUri = intent.getData();
		}
		// A camera capture comes back with no intent, so the file at cameraFilePath is used if it
		// exists, and a media-scan broadcast asks the scanner to index it.
		if ((imageUri == null) && (intent == null) && (resultCode == -1)) {
			File cameraFile = new File(this.cameraFilePath);
			if (cameraFile.exists()) {
				imageUri = Uri.fromFile(cameraFile);
				Intent scanFileIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						imageUri);
				sendBroadcast(scanFileIntent);
			}
		}
		// The callback is answered even with null, as on cancel, and then cleared so the next
		// chooser can register a fresh one.
		this.uploadCallback.onReceiveValue(imageUri);
		this.uploadCallback = null;
	}

	/**
	 * Rebuilds for the new screen size. initLayout keeps the WebView, any loading view it creates
	 * is hidden and dropped, and the bottom bar is removed and rebuilt with the new width.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initLayout();
		if (this.loadingView != null) {
			this.loadingView.setVisibility(View.GONE);
			this.loadingView.reset();
			this.loadingView = null;
		}
		contentLayout.removeView(bottomContainer);
		initToolbar();
	}

	/**
	 * The order matters: window flags and requestWindowFeature must come before setContentView,
	 * which initLayout calls. contentLayout and the handler are also created before initLayout and
	 * loadUrl, so the layout and the page callbacks find them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		this.buttonHeight = ((int) (this.buttonHeight * density));
		this.buttonWidth = ((int) (this.buttonWidth * density));

		Logger.log("AdBrowserView onCreate");
		String url = "";
		Bundle bundle = getIntent().getExtras();

		// Without extras the URL stays empty and transparent keeps true; with extras, a missing
		// boolean key reads as false.
		if (bundle != null) {
			openWeb = bundle.getBoolean("isopenweb");
			transparent = bundle.getBoolean("istransparent");
			url = bundle.getString("browserurl");

			if (openWeb) {
				BaseAdController.browserView = this;
			}
		}
		AdEventHandler.sendParse(reporter, true, "LandingPageParse");

		if (contentLayout == null) {
			contentLayout = new FrameLayout(this);
			contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		}

		this.handler = new BrowserHandler(this);
		new ImageLoadThread(this).start();

		initLayout();
		this.webView.loadUrl(url);
		Logger.log(url);
	}

	/**
	 * Stops adLoader, recycles every icon bitmap that is not already recycled, releases the
	 * loading view and clears the static reporter, so nothing may draw those icons after this.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log("adBrowseview onDestroy");
		if (this.adLoader != null) {
			this.adLoader.stopRecording();
			this.adLoader = null;
		}
		if ((this.backIcon != null) && (!this.backIcon.isRecycled())) {
			this.backIcon.recycle();
			this.backIcon = null;
		}
		if ((this.refreshIcon != null) && (!this.refreshIcon.isRecycled())) {
			this.refreshIcon.recycle();
			this.refreshIcon = null;
		}
		if ((this.forwardIcon != null) && (!this.forwardIcon.isRecycled())) {
			this.forwardIcon.recycle();
			this.forwardIcon = null;
		}
		if ((this.closeIconLight != null) && (!this.closeIconLight.isRecycled())) {
			this.closeIconLight.recycle();
			this.closeIconLight = null;
		}
		if ((this.closeIconDark != null) && (!this.closeIconDark.isRecycled())) {
			this.closeIconDark.recycle();
			this.closeIconDark = null;
		}
		if (this.loadingView != null) {
			this.loadingView.setVisibility(View.GONE);
			this.loadingView.reset();
			this.loadingView = null;
		}

		reporter = null;
	}

	/**
	 * Chooses between handing the URL to another app and downloading it here. The first branch
	 * runs when the page URL is known and neither it nor the download URL ends in apk, or when the
	 * SDK is below 9, the MIME type is not the APK type, or external storage is not mounted.
	 * Otherwise DownloadManager saves the file. Whichever branch runs, the browser then closes if
	 * either URL ends in apk.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, final String mimetype,
			long contentLength) {
		try {
			Logger.log("onDownloadStart");
			String absoluteFilePath = "";
			int intVersion = Integer.valueOf(Build.VERSION.SDK_INT).intValue();
			// For example, a download URL ending in app.apk, with the APK MIME type, on SDK 9 or
			// later, with storage mounted, fails every clause and goes to DownloadManager,
			// whatever the page URL is.
			if (((webView.getUrl() != null)
					&& ((webView.getUrl() == null) || (!webView.getUrl().toLowerCase()
							.endsWith("apk")))
					&& ((url == null) || (!url.toLowerCase().endsWith("apk"))))
					|| (intVersion < 9)
					|| (!mimetype
							.equalsIgnoreCase("application/vnd.android.package-archive"))
					|| (!Environment.getExternalStorageState().equals("mounted"))) {
				Uri myUri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Only video/mp4 also sets the MIME type on the view intent.
				if (mimetype.equalsIgnoreCase("video/mp4" ) ) {
					intent.setDataAndType(myUri, mimetype);
				}
				startActivity(intent);
			} else {
				try {
					DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					Uri uri = Uri.parse(url);
					DownloadManager.Request request = new DownloadManager.Request(
							uri);
					// The download may use mobile or Wi-Fi, but not while roaming.
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
					request.setAllowedOverRoaming(false);
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					// The MIME type given to the request is guessed from the URL's extension, not
					// taken from the mimetype argument.
					String mimeString = mimeTypeMap
							.getMimeTypeFromExtension(MimeTypeMap
									.getFileExtensionFromUrl(url));
					request.setMimeType(mimeString);
					request.setVisibleInDownloadsUi(true);

					String sdStats = Environment.getExternalStorageState();
					boolean hasSDCard = sdStats.equals("mounted");
					Date currentDate = new Date();
					SimpleDateFormat format1 = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String currentDateString = format1.format(currentDate);
					// The default name is the 14-digit timestamp plus .apk. A URL ending in
					// /App.APK is lower-cased and its .apk replaced, giving app, then the
					// timestamp, then .apk. A last segment without .apk, such as setup, gets the
					// timestamp and .apk appended, and a URL ending in / falls back to the
					// default.
					String filename = currentDateString + ".apk";
					if ((url != null)
							&& (url.lastIndexOf("/") != -1)) {
						filename = url.substring(url.lastIndexOf("/") + 1);
						if ((filename == null) || (filename.length() <= 0)) {
							filename = currentDateString + ".apk";
						} else {
							if (!filename.toLowerCase().contains(".apk")) {
								filename = filename + currentDateString
										+ ".apk";
							} else {
								filename = filename.toLowerCase().replace(
										".apk", currentDateString + ".apk");
							}
						}
					}
					if (hasSDCard) {
						if ((contentDisposition != null)
								&& (contentDisposition.length() > 0)) {
							// Takes the filename parameter, unquoted, then the text after its last
							// '/' or '\\'. Without a filename parameter the name is empty.
							// Empty names, "." and ".." are rejected.
							String dispositionName = contentDisposition;
							// 9 is the length of filename=, so the substring starts right after
							// it. For example, attachment; filename="dl/app.apk" becomes
							// dl/app.apk after trimming and unquoting, then app.apk, and that
							// replaces the URL-based name with no timestamp added.
							int nameStart = dispositionName.toLowerCase().indexOf("filename=");
							dispositionName = (nameStart == -1) ? ""
									: dispositionName.substring(nameStart + 9);
							int nameEnd = dispositionName.indexOf(';');
							if (nameEnd != -1) {
								dispositionName = dispositionName.substring(0, nameEnd);
							}
							dispositionName = dispositionName.trim().replace("\"", "");
							dispositionName = dispositionName
									.substring(Math.max(
											dispositionName.lastIndexOf('/'),
											dispositionName.lastIndexOf('\\')) + 1);
							if ((dispositionName.length() > 0)
									&& (!".".equals(dispositionName))
									&& (!"..".equals(dispositionName))) {
								filename = dispositionName;
							}
						}
						// DIRECTORY_DOWNLOADS is read through reflection; if it is empty, a path
						// built from DeviceUtils.getStoragePath is used instead.
						String downloadPath = Environment.class.getField(
								"DIRECTORY_DOWNLOADS").get(null).toString();
						if (downloadPath.length() == 0) {
							downloadPath = DeviceUtils
									.getStoragePath(MplusBrowserView.this)
									+ "/" + "download";
						}
						request.setDestinationInExternalPublicDir(downloadPath,
								filename);
					}
					request.setTitle("下载应用");
					// enqueue returns the download id, which goes into the name of the record file
					// below.
					long id = manager.enqueue(request);
					// If adData is null, the inner catch prints the exception and no record is
					// written, but the download is already queued.
					absoluteFilePath = adData.getParams();
					absoluteFilePath = String.format("%s%s%s", absoluteFilePath,"&et=",
							EventType.Download_completed.getValue());
					if ((absoluteFilePath != null) && (absoluteFilePath.length() > 0)) {
						currentDate = new Date();
						format1 = new SimpleDateFormat("yyyyMMddHHmmss");
						currentDateString = format1.format(currentDate);
						String fileName = "mplus_download_" + currentDateString
								+ "_" + id + ".txt";
						// The record is written to app-private storage as mplus_download_, the
						// timestamp, _, the id and .txt. It holds the params followed by &et= and
						// the Download_completed value, passed through ByteEncoder.encode.
						java.io.FileOutputStream outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
						outputStream.write(ByteEncoder.encode(absoluteFilePath.getBytes()));
						outputStream.flush();
						outputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (((webView.getUrl() == null)
					|| (!webView.getUrl().toLowerCase().endsWith("apk")))
					&& ((url == null) || (!url.toLowerCase().endsWith("apk")))) {
				return;
			}
			closeBrowser();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Back steps through the WebView history and closes the browser once no history is left, and
	 * the key is consumed. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((this.webView != null) && (this.webView.canGoBack()))
				this.webView.goBack();
			else
				closeBrowser();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}	
}
