/*
 * Hosts a web page inside an X5 WebView and connects it to native features. The launching intent
 * supplies the URL, title and flags, and RunLoadWebView adds parameters to the URL and loads it.
 * Every navigation passes through MyWebViewClient.handleUrl. Links on the configured app scheme
 * carry a URL-encoded JSON action array, which handleActionData dispatches to login, sharing,
 * picture upload, audio recording, back or close. Other non-HTTP links are handed to external
 * apps, and the remaining links may be taken by the Alipay interceptor. Native results go back to
 * the page as "javascript:" URLs that call the success or error function names the action
 * supplied, and the wait flags record which result is pending while another activity is in front.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.CloseAndInLinkData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.InLinkData;
import cn.soltetro.protocol.LoginData;
import cn.soltetro.protocol.RecordData;
import cn.soltetro.protocol.SelPicdData;
import cn.soltetro.protocol.SharedData;
import cn.soltetro.protocol.UpFilePage;
import cn.soltetro.protocol.UpFilePageData;
import cn.soltetro.thirdparty.ShareMode;
import cn.soltetro.thirdparty.ThirdPartyManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.UserManager;
import cn.soltetro.widget.SharePopupFactory;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm;
import com.tencent.smtt.sdk.WebSettings.PluginState;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class SolteTro_Action extends BaseSecondFragmentActivity {
	SolteTro_Action pList = this;
	private ImageView mRefreshBtn;
	private ImageView iv_share;
	private View failView;
	WebView ActionwebView;
	private ImageView backView;
	private ImageView forwordView;
	private ImageView reloadView;
	
	/**
	 * The URL that is actually loaded. It starts as the intent extra and RunLoadWebView rewrites
	 * it with appended parameters, so backOrFinish compares page URLs against this rewritten form.
	 */
	private String actionPageURL = "";
	/**
	 * The URL from the intent, kept unmodified. isTrustedUrl compares page hosts against its host,
	 * and the title-bar share sends it as the link.
	 */
	private String originalUrl="";
	private String title = "";
	private String withParam = "";
	/**
	 * The value "game_root" makes onCreate stop the shared player when this page opens.
	 */
	private String record_type = "";
	/**
	 * Classified by the InLinkData tests in RunLoadWebView and createAdUrl to decide whether the
	 * URL gets account/token or un parameters appended.
	 */
	private String js = "";
	private String news_id = "";

	private PopupWindow popupWindow;
	private UpFilePage upFilePage;
	private PopupWindow sharePopupWindow;
	/**
	 * Request code for the recording activity. It differs from 11, 12 and 1000 so that
	 * onActivityResult can route each result by its code alone.
	 */
	private static final int RECORD = 1001;

	/**
	 * The four wait flags are set when a native step starts on the page's behalf and cleared when
	 * its result is reported. onResume and onActivityResult check them so that a page callback
	 * fires only for a step the page actually asked for.
	 */
	private boolean waitLoginState = false;
	private boolean waitRecord = false;
	private boolean waitShared = false;
	private boolean waitSel = false;
	/**
	 * Stops hideShareWindow from starting a second slide-out while one is already running. The
	 * Share_Hide message resets it once the popup has been dismissed.
	 */
	private boolean hideShareWindowing = false;
	/**
	 * Message codes posted to handler. Share_Show animates the share panel in, and Share_Hide
	 * dismisses the popup after the slide-out delay.
	 */
	private final int Share_Show = 100;
	private final int Share_Hide = 101;
	public final int POPWINDOW_DURATION_Share = 300; // 分享页面出现时间
	public final int UPMENUWINDOW_DURATION_Share = 300; // 分享页面关闭时间
	/**
	 * The share configuration sent by the page. sharedData is the third-party form built from it
	 * with init and is what ThirdPartyManager receives; both are replaced together on each share
	 * or shareconf action.
	 */
	private SharedData mSharedData;
	private cn.soltetro.thirdparty.SharedData sharedData;
	// 选择图片
	private SelPicdData mSelPicdData;
	private RecordData mRecordData;
	private LoginData mLoginData;

	/**
	 * Runs on the main thread's looper. It drives the share popup animations from delayed
	 * messages. It is also passed to ThirdPartyManager and ShareDialog, and codes 608009 and
	 * 6080091 show a toast saying the matching client app is not installed.
	 */
	private Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case Share_Show:
				View contentLayout2 = sharePopupWindow.getContentView().findViewById(R.id.contentLayout);
				contentLayout2.setVisibility(View.VISIBLE);
				// showSharedWindow set the panel INVISIBLE, not GONE, so it keeps its measured
				// height. The slide starts one full height below the final place and ends at 0;
				// for example, a 400 px panel moves from y=400 to y=0.
				int height = contentLayout2.getHeight();
				TranslateAnimation ani = new TranslateAnimation(0, 0, height, 0);
				ani.setDuration(POPWINDOW_DURATION_Share);
				ani.setInterpolator(new AccelerateDecelerateInterpolator());
				// Keeps the panel at the animation's end position instead of snapping back to
				// where it was laid out.
				ani.setFillAfter(true);
				contentLayout2.startAnimation(ani);
				break;
			case Share_Hide:
				hideShareWindowing = false;
				if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
					sharePopupWindow.dismiss();
				}
				break;
			case 608009:
				CommUtils.showToast(getApplicationContext(), "您没有安装微信客户端，请下载后使用！");
				break;
			case 6080091:
				CommUtils.showToast(getApplicationContext(), "您没有安装新浪客户端，请下载后使用！");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Writes nothing into the bundle and skips the superclass call, so no view or fragment state
	 * is saved for recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_action_main);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutPlay);
		addPopPlayIcon(rl, 0, 170);
		
		failView = findViewById(R.id.failLayout);
		
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);

		// All page inputs come from intent extras. Any extra may be null: withParam, record_type
		// and js are only passed to null-tolerant checks, and actionPageURL reaches String methods
		// only on the paths that use it.
		actionPageURL = getIntent().getStringExtra(
				"com.chinamobile.cloudapp.action_page");
		// Copied before RunLoadWebView appends parameters, so host checks and sharing use the URL
		// exactly as it was passed in.
		originalUrl=actionPageURL;
		AppLog.logTrace("actionPageURL " + actionPageURL);
		DebugLog.debug("webweb", "", "actionPageURL=" + actionPageURL);
		title = getIntent().getStringExtra("com.chinamobile.cloudapp.action_title");
		withParam = getIntent().getStringExtra(
				"com.chinamobile.cloudapp.with_param");
		news_id = getIntent().getStringExtra("com.chinamobile.cloudapp.with_news_id");
		record_type = getIntent().getStringExtra("com.chinamobile.cloudapp.with_record_type");
		js = getIntent().getStringExtra("com.chinamobile.cloudapp.with_js");
		mRefreshBtn = (ImageView) findViewById(R.id.refresh_icon);
		mRefreshBtn.setVisibility(View.GONE);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setVisibility(View.GONE);
		iv_share.setOnClickListener(this);

		// initTitleBar must run first because it creates the title-bar buttons hidden on the next
		// lines. initWebView must run before initTitle and RunLoadWebView, since both use
		// ActionwebView.
		initTitleBar();
		cloudMineBtn.setVisibility(View.GONE);
		cloudSearchBtn.setVisibility(View.GONE);

		initWebView();
		initTitle();
		RunLoadWebView();

		ListenerButton();
		setRightFlingExit(false);
	
		// The failure layout appears from onReceivedError. A tap reloads the current page and
		// hides the layout again until the next error.
		failView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					ActionwebView.reload();
					failView.setVisibility(View.GONE);
			}
		});
		
		
		if("game_root".equals(record_type)){
			PlayerManager.getInstance().stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the WebView pauses and resumes together with the activity.
		ActionwebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActionwebView.onResume();
		// Set by action _do 24 before the login screen opens. When the user comes back, the page's
		// success callback receives the logged-in user info, or its error callback receives
		// 'cancel'. For example, a success name onOk produces javascript:onOk('<info>');.
		if (waitLoginState) {
			waitLoginState = false;
			String strState;
			String strUserInfo;
			if (UserManager.getInstance().isLogin()) {
				strState = mLoginData.success;
				strUserInfo = CommUtils.getLoginUserInfo();
			} else {
				strState = mLoginData.error;
				strUserInfo = "cancel";
			}
			StringBuffer jsStr = new StringBuffer();
			jsStr.append(strState).append("('").append(strUserInfo)
					.append("');");
			ActionwebView.loadUrl("javascript:" + jsStr.toString());
		}
		// onActivityResult runs before onResume, so the recording script is built there and loaded
		// here once the WebView has resumed. Clearing mp3toJs makes it fire only once.
		if (waitRecord) {
			waitRecord = false;
			if (!TextUtils.isEmpty(mp3toJs)) {
				AppLog.logTrace("mp3 resul onreume loadUrl " + mp3toJs);
				ActionwebView.loadUrl(mp3toJs);
				mp3toJs = "";
			}
		}
	}

	/**
	 * The refresh button is hidden in onCreate. When it is shown and AppLog.timingEnabled is set,
	 * a tap opens the current URL through ActivityNavigator.openUrl instead of reloading it.
	 */
	public void initTitle() {
		setCloudTitle(title);
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppLog.timingEnabled) {
					String url = ActionwebView.getUrl();
					if (TextUtils.isEmpty(url)) {
						CommUtils.showToast(SolteTro_Action.this, "url为空");
					} else {
						ActivityNavigator.openUrl(SolteTro_Action.this, url);
					}
				} else {
					ActionwebView.reload();
				}
			}
		});
	}

	private void ListenerButton() {
		OnTouchListener touchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {

				case R.id.BtnBack:
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						CommUtils.setViewBackground(v, R.drawable.playbutton_ground);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						CommUtils.setViewBackground(v, R.drawable.background);
					}
					break;
				default:
					break;
				}
				return false;
			}
		};
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		ActionwebView = (WebView) findViewById(R.id.webview);
		ActionwebView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);

		// 设置appcache缓存文件的最大尺寸
		ActionwebView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
		// 设置appcache缓存文件的存储路径
		String appCacheDir = this.getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		// The app cache lives in the app's private "cache" directory, with a 10 MB limit set
		// above.
		ActionwebView.getSettings().setAppCachePath(appCacheDir);
		// 设置是否允许应用访问文件
		ActionwebView.getSettings().setAllowFileAccess(true);
		// 设置应用可以有缓存
		ActionwebView.getSettings().setAppCacheEnabled(true);
		// 使用默认缓存模式
		ActionwebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// JavaScript must be on because every native result reaches the page as a "javascript:"
		// URL, and getUserInfo is injected the same way.
		ActionwebView.getSettings().setJavaScriptEnabled(true);

		ActionwebView.setHorizontalScrollBarEnabled(true);
		ActionwebView.setVerticalScrollBarEnabled(true);
		ActionwebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ActionwebView.setBackgroundColor(0); // 设置背景色
		// Downloads are not fetched in-app. MyWebViewDownLoadListener hands the URL to an
		// ACTION_VIEW intent.
		ActionwebView.setDownloadListener(new MyWebViewDownLoadListener());
		ActionwebView.setOnTouchListener(this);
		ActionwebView.setWebViewClient(new MyWebViewClient(this));
		ActionwebView.setWebChromeClient(new MyWebChromeClient());
		ActionwebView.getSettings().setAllowFileAccess(true);
		ActionwebView.getSettings().setDatabaseEnabled(true);
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		ActionwebView.getSettings().setDatabasePath(dir);
		ActionwebView.getSettings().setDomStorageEnabled(true);
		ActionwebView.getSettings().setGeolocationEnabled(true);
		ActionwebView.getSettings().setPluginState(PluginState.ON);
		ActionwebView.getSettings().setUseWideViewPort(true);
		ActionwebView.getSettings().setSupportZoom(true);
		ActionwebView.getSettings().setLoadWithOverviewMode(true);
		ActionwebView.getSettings().setDefaultTextEncodingName("utf-8");

		// Appends "/CloudApp" to the default user agent, so every request from this WebView
		// carries that marker.
		String useragent = ActionwebView.getSettings().getUserAgentString()+"/CloudApp";
		ActionwebView.getSettings().setUserAgent(useragent);

		DebugLog.debug("useragent", "", "ua=" + ActionwebView.getSettings().getUserAgentString());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later, compatibility mode lets some http subresources load inside
			// https pages.
			ActionwebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Called last because flushDownUtilsView reads ActionwebView to pick the back and forward
		// icons.
		initDownUtilsView();
	}

	public void RunLoadWebView() {

		if (ActionwebView != null) {
			if (!TextUtils.isEmpty(withParam)) {
				StringBuffer sb = new StringBuffer();
				sb.append(actionPageURL);
				if (!actionPageURL.contains("?")) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(CommUtils.getCommonParams(withParam));
				actionPageURL = sb.toString();
			} else if (InLinkData.isAd(js) || InLinkData.isSign(js) || InLinkData.isAd1(js)) {
				createAdUrl();
			} else {
				actionPageURL = CommUtils.formatUrl(actionPageURL);
			}

			AppLog.logTrace("actionPageURL loadurl " + actionPageURL);
			ActionwebView.loadUrl(actionPageURL);
			DebugLog.debug("mobilead", "", "loadUrl actionPageURL=" + actionPageURL);
		}

		// Ad pages with a source URL show the title-bar share button, whose click is handled by
		// cloudTitleShareOnClick.
		if (InLinkData.isAd(js)) {
			if (!TextUtils.isEmpty(originalUrl)) {
				if(cloudShareBtn!=null){
				cloudShareBtn.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/** 生成讨论地址 */
	private String getUrl() {
		// Reads the id of the item currently in the player; this local hides the news_id field.
		// The result is "<discuss address>?<encoded params>", or null if encoding throws.
		String news_id = PlayerManager.getInstance().getCurPlayData().id;
		String abst = null;
		try {
			abst = CommUtils.encodeParams(CommUtils.getCommonParams() + "&chi=" + CommUtils.urlEncode(news_id) + "&kwd=" + CommUtils.urlEncode("")
					+ "&plt=" + CommUtils.urlEncode("android") + "&log="
					+ CommUtils.urlEncode("1"));
		} catch (Exception e) {
			AppLog.logStackTrace(e);
			return null;
		}
		String url = GetConf.getInstance().getDiscussAddress() + "?" + abst;
		AppLog.logDebug("demoapp discuss url:" + url);
		return url;
	}

	/**
	 * The popup is created only on the first call and reused after that, so the shareto value
	 * passed to SharePopupFactory comes from the mSharedData present at that first call. Any
	 * target tap, outside touch or key press calls hideShareWindow.
	 */
	private void showSharedWindow() {
		if (mSharedData != null) {
			if (sharePopupWindow == null) {
				sharePopupWindow = SharePopupFactory.createSharePopup(this,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.livelayout1: // 微信好友
									doShare2WeChat();
									break;
								case R.id.livelayout3: // 朋友圈
									doShared2PYQ();
									break;
								case R.id.livelayout10: // QQ好友
									doShare2QQ();
									break;
								case R.id.livelayout2: // qq空间
									doShared2QQZ();
									break;
								case R.id.livelayout4: // qq微博
									doShared2QWB();
									break;
								case R.id.livelayout7: // sina微博
									doShared2Sina();
									break;
								}
								hideShareWindow();
							}
						}, new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (sharePopupWindow.isShowing()) {
									hideShareWindow();
								}
								return false;
							}
						}, new View.OnKeyListener() {

							@Override
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {
								hideShareWindow();
								return true;
							}
						}, mSharedData.shareto);
			}
			sharePopupWindow.showAtLocation(
					(View) findViewById(R.id.RelativeLayoutPlay), Gravity.BOTTOM, 0,
					0);

			View contentLayout1 = sharePopupWindow.getContentView()
					.findViewById(R.id.contentLayout);
			// Hidden until Share_Show slides it in, so the panel does not appear in place for a
			// frame before the animation starts.
			contentLayout1.setVisibility(View.INVISIBLE);
			// 延时显示
			handler.sendEmptyMessageDelayed(Share_Show, 0);
		}
	}

	/**
	 * shareto values "1" to "6" go straight to WeChat, moments, QQ, Qzone, QQ Weibo or Sina. Any
	 * other value opens the picker popup instead.
	 */
	private void tryShared() {
		if (mSharedData != null) {
			if (mSharedData.shareto.equals("1")) {
				doShare2WeChat();
			} else if (mSharedData.shareto.equals("2")) {
				doShared2PYQ();
			} else if (mSharedData.shareto.equals("3")) {
				doShare2QQ();
			} else if (mSharedData.shareto.equals("4")) {
				doShared2QQZ();
			} else if (mSharedData.shareto.equals("5")) {
				doShared2QWB();
			} else if (mSharedData.shareto.equals("6")) {
				doShared2Sina();
			} else {
				showSharedWindow();
			}
		}
	}

	private void doShared2Sina() {
		if (mSharedData != null) {
			ThirdPartyManager.getInstance().share(ShareMode.SINA, handler, this,
					sharedData);
		}
	}

	private void doShared2QWB() {
		if (mSharedData != null) {
			ThirdPartyManager.getInstance().share(ShareMode.QQ_WB, handler,
					this, sharedData);
		}
	}

	private void doShared2QQZ() {
		if (mSharedData != null) {
			ThirdPartyManager.getInstance().share(ShareMode.QQZONE, handler,
					this, sharedData);
		}
	}

	private void doShare2QQ() {
		if (mSharedData != null) {
			ThirdPartyManager.getInstance().share(ShareMode.QQ, handler, this,
					sharedData);
		}
	}

	private void doShared2PYQ() {
		if (mSharedData != null) {
			// The swap is made on the shared sharedData object itself, so the moments share sends
			// the subtitle in the title slot.
			String temp = sharedData.title;
			sharedData.title = sharedData.subTitle;
			sharedData.subTitle = temp;
			ThirdPartyManager.getInstance().share(ShareMode.WECHATRINF,
					handler, this, sharedData);
		}
	}

	private void doShare2WeChat() {
		if (mSharedData != null) {
			ThirdPartyManager.getInstance().share(ShareMode.WECHAT, handler,
					this, sharedData);
		}
	}

	/**
	 * Slides the panel down by its own height over 300 ms, then posts Share_Hide with the same
	 * delay so the dismiss happens when the animation ends.
	 */
	private void hideShareWindow() {
		if (sharePopupWindow.isShowing() && !hideShareWindowing) {
			hideShareWindowing = true;

			View contentLayout2 = sharePopupWindow.getContentView()
					.findViewById(R.id.contentLayout);
			int height = contentLayout2.getHeight();
			TranslateAnimation ani = new TranslateAnimation(0, 0, 0, height);

			ani.setDuration(UPMENUWINDOW_DURATION_Share);
			ani.setInterpolator(new AccelerateDecelerateInterpolator());
			ani.setFillAfter(true);
			contentLayout2.startAnimation(ani);
			// 延时关闭
			handler.sendEmptyMessageDelayed(Share_Hide,
					UPMENUWINDOW_DURATION_Share);
		}
	}

	/**
	 * Parses element 0 of the JSON array into an Action and dispatches on doString, then on _do.
	 * When _do does not match the native case, action.iData.onClick(ActionwebView) is called
	 * instead. If parsing throws, the error is only printed, and the Action keeps whatever its
	 * constructor set.
	 */
	public void handleActionData(String strAction) {

		Action action = new Action();
		try {
			action.parse(JsonUtils.getJSONObjectAt(
					new JSONArray(strAction), 0));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (action.event.equals("click")) {
			AppLog.logTrace("soltetro_action handleActionData " + action + "--"
					+ strAction);

			if (TextUtils
					.equals(
							action.doString,
							"close_and_in_link")) {
				// When _do is 29, the linked page opens as a new action page and this one
				// finishes, so back navigation does not return here.
				if (action._do == 29) {
					CloseAndInLinkData linkData = (CloseAndInLinkData) action.iData;
					ActivityNavigator.openActionPage(
							SolteTro_Action.this,
							linkData.url,
							linkData.name, "");
					ActivityNavigator.finishActivity(SolteTro_Action.this);
				} else {
					action.iData.onClick(ActionwebView);
				}
			} else if (action.doString
					.equals("shareconf")) {
				// shareconf only stores the share data, which makes iv_share visible below. The
				// share happens later, when the user taps that icon.
				mSharedData = (SharedData) action.iData;
				sharedData = new cn.soltetro.thirdparty.SharedData()
						.init(mSharedData);
				waitShared = true;
			} else if (action.doString.equals("share")) {
				// When _do is 27, the data is stored as for shareconf and the share starts
				// immediately through tryShared.
				if (action._do == 27) {
					mSharedData = (SharedData) action.iData;
					sharedData = new cn.soltetro.thirdparty.SharedData()
							.init(mSharedData);
					waitShared = true;
					tryShared();
				} else {
					action.iData.onClick(ActionwebView);
				}
			} else if (action.doString.equals("sel_pic")) {
				if (action._do == 28) {
					mSelPicdData = (SelPicdData) action.iData;
					waitSel = true;
					selPic();
				} else {
					action.iData.onClick(ActionwebView);
				}
			} else if (action.doString.equals("record")) {
				// Results come back in onActivityResult under RECORD. The JavaScript callback is
				// then loaded in onResume.
				if (action._do == 26) {
					mRecordData = (RecordData) action.iData;
					waitRecord = true;
					Intent intent = new Intent(this, Mp3RecordActivity.class);
					ActivityNavigator.startActivityForResult(this, intent,
							RECORD);
				} else {
					action.iData.onClick(ActionwebView);
				}
			} else if (action.doString.equals("back")) {
				if (ActionwebView != null) {
					ActionwebView.goBack();
				}
			} else if (action.doString.equals("close")) {
				ActivityNavigator.finishActivity(SolteTro_Action.this);
			} else if (action.iData != null) {
				// Any other action with data and _do 24 is treated as a login request, and the
				// outcome is reported in onResume.
				if (action._do == 24) {
					waitLoginState = true;
					mLoginData = (LoginData) action.iData;
					ActivityNavigator.openSelectLogin(this);
				} else {
					action.iData.onClick(ActionwebView);
				}
			} else {
				CommUtils.showToast(this, "暂不支持：" + strAction);
			}

		} else {
			CommUtils.showToast(this, "暂不支持：" + strAction);
		}

		// Share icon visibility follows mSharedData. Once any share data has arrived, the icon
		// stays visible through later actions.
		if (mSharedData == null) {
			iv_share.setVisibility(View.GONE);
		} else {
			iv_share.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the picture menu on first use and shows it only if it is not already showing, so
	 * repeated sel_pic actions do not stack popups.
	 */
	private void selPic() {
		if (popupWindow == null) {
			initPopuptWindow();
		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Menu items are "take photo" at position 0, "choose from gallery" at 1 and "cancel" at 2. The
	 * camera writes to gFileFolderUpImage/<current millis>.jpg, for example ".../123.jpg", and
	 * photoPath keeps that path for the camera result in onActivityResult.
	 */
	@Override
	public void initPopuptWindow() {

		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.menu_pop, null, false);
		ListView popListView = (ListView) popupWindow_view
				.findViewById(R.id.listView);
		ArrayList<String> al = new ArrayList<String>();
		al.add("拍照");
		al.add("从手机相册中选择");
		al.add("取消");
		popListView.setAdapter(new MenuListAdapter(this, al));
		popListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intentRaw = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					photoPath = String.format(
							SolteTroApplication.gFileFolderUpImage + "/%d.jpg",
							System.currentTimeMillis());
					Uri uri = Uri.fromFile(new File(photoPath));
					intentRaw.putExtra("orientation", 0);
					intentRaw.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intentRaw, requestCode_camera);
					popupWindow.dismiss();
					break;
				case 1:
					Intent intentPhoto = new Intent(
							Intent.ACTION_GET_CONTENT);
					intentPhoto.setType("image/*");
					startActivityForResult(intentPhoto, requestCode_photo);
					popupWindow.dismiss();
					break;
				case 2:
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// Consumes every key on the list and closes the popup, so Back closes the menu rather than
		// reaching the activity.
		popListView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return true;
			}
		});

		// A full-screen, focusable popup with a transparent background. Touches that reach the
		// root layout rather than a list row dismiss it, and returning false lets those events
		// continue to other handlers.
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
	}

	public void ClearHistory() {
		if (ActionwebView != null) {
			ActionwebView.clearHistory(); // 执行网页返回，本地不保存历史。
			ActionwebView.clearCache(true);
		}
	}

	private final int requestCode_camera = 11;
	private final int requestCode_photo = 12;
	private String photoPath;
	/**
	 * The pending file-chooser callback from MyWebChromeClient. It is answered and cleared in
	 * onActivityResult under FILECHOOSER_RESULTCODE.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private static final int FILECHOOSER_RESULTCODE = 1000;
	/**
	 * The recording callback script built in onActivityResult and waiting for onResume to load it.
	 * An empty string means nothing is pending.
	 */
	String mp3toJs = "";

	/**
	 * Routes each result by request code. 1000 answers the page's file chooser, 1001 builds the
	 * recording callback, and 12 and 11 finish a sel_pic step only while waitSel is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.logTrace("Soltetro_action onActivityResult mp3 resultCode "
				+ resultCode + "-requestCode-" + requestCode);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled or empty pick passes null to the callback, so the page's chooser still
			// finishes.
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		} else if (requestCode == RECORD) {
			if (waitRecord) {
				String url = "";
				long dur = 0;
				if (data != null) {
					url = data.getStringExtra("url");
					dur = data.getLongExtra("duration", 0);
				}
				AppLog.logTrace("mp3 webview result " + url);
				String strState = mRecordData.success;
				String strUserInfo = url;
				if (TextUtils.isEmpty(url)) {
					strState = mRecordData.error;
					strUserInfo = "cancel";
				}
				StringBuffer jsStr = new StringBuffer();

				jsStr.append(strState).append("(");
				jsStr.append("'");
				StringBuffer jsStr2 = new StringBuffer();
				jsStr2.append(strUserInfo);
				if (strUserInfo.contains("?")) {
					jsStr2.append("&");
				} else {
					jsStr2.append("?");
				}
				jsStr2.append("dur=").append(dur);
				jsStr.append(URLEncoder.encode(jsStr2.toString()));
				jsStr.append("');");

				AppLog.logTrace("mp3 resul loadUrl " + jsStr.toString());
				mp3toJs = "javascript:" + jsStr.toString();
			}
		} else if (requestCode == requestCode_photo && waitSel) {
			// The gallery URI is turned into a file path, because the upload needs a path rather
			// than a URI.
			if (resultCode == Activity.RESULT_OK) {
				ContentResolver resolver = getContentResolver();
				Uri uri = data.getData();
				String path = CommUtils.getPathFromUri(this,
						uri);
				AppLog.logTrace("web sel pic ok path " + path + " uri " + uri);
				onSelPicResult(path);
			} else {
				AppLog.logTrace("web sel pic cancel");
				onSelPicResult("");
			}
		} else if (requestCode == requestCode_camera && waitSel) {
			// The camera wrote straight to photoPath through EXTRA_OUTPUT, so the path set when
			// the menu item was chosen is the result.
			if (resultCode == Activity.RESULT_OK) {
				AppLog.logTrace("web sel pic camera ok " + photoPath);
				onSelPicResult(photoPath);
			} else {
				AppLog.logTrace("web sel pic camera cancel");
				onSelPicResult("");
			}
		}
	}

	/**
	 * An empty path reports error('cancel') and ends the sel_pic step. Otherwise the file is
	 * uploaded with UpFilePage. Success reports success('<uploaded url>'), while a failed or
	 * unchanged upload calls this method again with "" to report cancel.
	 */
	private void onSelPicResult(String photoPath2) {
		if (TextUtils.isEmpty(photoPath2)) {
			waitSel = false;
			AppLog.logTrace("web cancel sel pic ");
			String strState = mSelPicdData.error;
			String strUserInfo = "cancel";
			StringBuffer jsStr = new StringBuffer();
			jsStr.append(strState).append("('").append(strUserInfo)
					.append("');");
			ActionwebView.loadUrl("javascript:" + jsStr.toString());
		} else {
			upFilePage = new UpFilePage(new Handler() {
				public void dispatchMessage(Message msg) {
					// Hides the wait dialog on any message first, so the "uploading" dialog never
					// outlives the upload.
					hideWaitDialog();
					super.dispatchMessage(msg);
					switch (msg.what) {
					case UpFilePage.MSG_WHAT_OK:
						waitSel = false;
						AppLog.logTrace("web sel pic upload ok , url "
								+ upFilePage.url);
						String strState = mSelPicdData.success;
						String strUserInfo = upFilePage.url;
						StringBuffer jsStr = new StringBuffer();
						jsStr.append(strState).append("('").
								append(strUserInfo).append("');");
						ActionwebView.loadUrl("javascript:" + jsStr.toString());
						break;
					case UpFilePage.MSG_WHAT_FAIL:
					case UpFilePage.MSG_WHAT_DATA_NOT_CHANGE:
						AppLog.logTrace("web sel pic upload fail ");
						onSelPicResult("");
						break;
					default:
						break;
					}
				}
			});
			UpFilePageData data = new UpFilePageData();

			data.phc = photoPath2;
			// The extension is always "jpg", whether the file came from the camera or the gallery.
			data.phe = "jpg";

			showWaitDialog("正在上传...");
			upFilePage.refresh(data);
		}
	}

	private boolean backOrFinish() {
		boolean ret = false;
		if (ActionwebView.canGoBack()
				&& ActionwebView.getUrl().indexOf(actionPageURL) != 0) {
			ActionwebView.goBack();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			ActivityNavigator.finishActivity(this);
			break;
		case R.id.iv_share:
			tryShared();
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back always finishes the activity rather than walking the web history; the web back
		// button handles history.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			ActivityNavigator.finishActivity(SolteTro_Action.this);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Holds the activity so handleUrl can pass decoded actions to handleActionData.
	 */
	final class MyWebViewClient extends WebViewClient {
		SolteTro_Action action;
		
		public MyWebViewClient(SolteTro_Action action) {
			this.action = action;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugLog.debug("webweb", "", "url111="+url);
			if (!handleUrl(url)) {

				PayTask pay = new PayTask(SolteTro_Action.this);
				boolean ret = pay.payInterceptorWithUrl(url, true,
						new H5PayCallback() {
							public void onPayResult(H5PayResultModel result) {
								// 不要在这里弹出toast等UI操作，如果有UI操作，请在runOnUiThread中处理
								final String url = result.a();
								if (!TextUtils.isEmpty(url)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Posted to the UI thread because the pay callback may
											// arrive on another thread, and WebView calls need the
											// main thread.
											view.loadUrl(url);
										}
									});
								}
							}
						});

				// 支付页面返回处理
				if (!ret) {
					// The interceptor declined the URL, so it loads as a normal page.
					view.loadUrl(url);
				}
			}
			return true;
		}

		private boolean isTrustedUrl(String pageUrl) {
			if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(originalUrl)) {
				return false;
			}
			String host = Uri.parse(originalUrl).getHost();
			return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
		}

		private boolean handleUrl(String url) {
			AppLog.logTrace("web handleUrl " + url);
			DebugLog.debug("webweb", "", "url="+url);
			boolean ret = false;
			String s = CommUtils.getConfigValue("scheme") + "://";
			if (url.indexOf(s) == 0) {
				String datas[] = url.split("=");
				String data = "";
				if (datas.length == 2 && isTrustedUrl(ActionwebView.getUrl())) {
					data = datas[1];
					data = URLDecoder.decode(data);
					System.out.println("data: " + data);
					action.handleActionData(data);
				}
				ret = true;
			}
			
			try {
				if (!(url.startsWith("http") || url.startsWith("https"))) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent("android.intent.action.VIEW",
							uri);
					startActivity(intent);
					ret = true;
					DebugLog.debug("webweb", "", "uri="+uri);
				}
			} catch (Exception e) {
				ret = true;
				e.printStackTrace();
				CommUtils.showToast(SolteTro_Action.this, "不能打开应用");
			}
			
			DebugLog.debug("webweb", "", "ret="+ret);
			return ret;
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			// Back/forward icons are refreshed whenever the history changes, including in-page
			// navigation.
			flushDownUtilsView();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

			// Defines getUserInfo() in the page, returning the phone number text as written into
			// the script. When no number is available, a quoted placeholder is used so the
			// function still returns a string. It is injected only on pages whose host matches
			// originalUrl's, and again when the page finishes loading.
			String user = CommUtils.getPhoneNumber();
			if (TextUtils.isEmpty(user)) {
				user = "'请先登录才会有手机号(测试)'";
			}
			if (isTrustedUrl(url)) {
				ActionwebView.loadUrl("javascript:function getUserInfo(){return  "
    						+ user + ";}");
			}

			flushDownUtilsView();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			String user = CommUtils.getPhoneNumber();
			if (isTrustedUrl(url)) {
				ActionwebView.loadUrl("javascript:function getUserInfo(){return  "
						+ user + ";}");
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows the tap-to-reload failure layout. A debug dialog with the error details
			// appears only when AppLog.timingEnabled is set.
			failView.setVisibility(View.VISIBLE);
			DebugLog.debug("webweb", "",  "errorCode: " + errorCode+" description: " + description+" failingUrl: " + failingUrl);
			if (AppLog.timingEnabled) {
				String logtitle = "errorCode: " + errorCode + " description: " + description + " failingUrl: " + failingUrl;
				CommUtils.showDialog(SolteTro_Action.this, "出错了", logtitle);
			}
		}

	}

	// 声明内部属性WebChromeClient
	private class MyWebChromeClient extends WebChromeClient {

		/**
		 * Once there is history, the page's own title is used unless it is empty or contains
		 * "&data=", in which case the intent title is used. On the first page, the intent title
		 * wins when one was given.
		 */
		@Override
		public void onReceivedTitle(WebView view, String titlet) {
			super.onReceivedTitle(view, titlet);
			if (ActionwebView.canGoBack()) {
				if (TextUtils.isEmpty(titlet) || titlet.contains("&data=")) {
					setCloudTitle(title);
				} else {
					setCloudTitle(titlet);
				}
			} else if (!TextUtils.isEmpty(title)) {
				setCloudTitle(title);
			} else {
				setCloudTitle(titlet);
			}
		}

		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long quota,
				long estimatedDatabaseSize, long totalQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants double the estimated database size each time the quota is exceeded. For
			// example, an estimate of 5 MB is given 10 MB.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);

		}

		/**
		 * All three overloads store the WebView's callback and open a gallery chooser. A new call
		 * replaces any callback still pending. The chosen URI is delivered in onActivityResult
		 * under FILECHOOSER_RESULTCODE.
		 */
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			SolteTro_Action.this.startActivityForResult(
					Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			SolteTro_Action.this.startActivityForResult(
					Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			SolteTro_Action.this.startActivityForResult(
					Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		/**
		 * The full-screen view shown in place of the WebView, and the callback to notify when it
		 * closes. Both are null when no custom view is showing.
		 */
		private View myView = null;
		private IX5WebChromeClient.CustomViewCallback myCallback = null;

		/**
		 * If a custom view is already showing, a second request only reports it hidden and
		 * returns. Otherwise the WebView is removed from its parent and the custom view is added
		 * in its place.
		 */
		@Override
		public void onShowCustomView(View view,
				IX5WebChromeClient.CustomViewCallback callback) {
			DebugLog.debug("webweb", "", "onShowCustomView view=" + view);
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}

			Thread.currentThread().getId();

			ViewGroup parent = (ViewGroup) ActionwebView.getParent();
			parent.getClass().getName();

			parent.removeView(ActionwebView);
			parent.addView(view);
			myView = view;
			myCallback = callback;
		}

		/**
		 * Reverses onShowCustomView by notifying the callback, removing the custom view and
		 * putting the WebView back into the same parent.
		 */
		@Override
		public void onHideCustomView() {

			DebugLog.debug("webweb", "", "onHideCustomView");
			Thread.currentThread().getId();
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(ActionwebView);
				myView = null;
			}

		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Wires the bottom back, forward and reload buttons. The first flushDownUtilsView sets their
	 * icons before any page has loaded.
	 */
	private void initDownUtilsView() {
		backView = (ImageView) findViewById(R.id.web_back);
		forwordView = (ImageView) findViewById(R.id.web_forwrd);
		reloadView = (ImageView) findViewById(R.id.web_reload);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();

			}
		});
		forwordView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goFowWord();
			}
		});
		reloadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ActionwebView != null) {
					ActionwebView.reload();
				}
			}
		});
		flushDownUtilsView();
	}

	private void goBack() {
		if (ActionwebView != null && ActionwebView.canGoBack()) {
			ActionwebView.goBack();
		}
		flushDownUtilsView();
	}

	private void goFowWord() {
		if (ActionwebView != null && ActionwebView.canGoForward()) {
			ActionwebView.goForward();
		}
		flushDownUtilsView();
	}

	/**
	 * Chooses the enabled or greyed icon from the WebView's current history. It is called after
	 * every navigation step and history update, so the icons stay in step with what canGoBack and
	 * canGoForward report.
	 */
	private void flushDownUtilsView() {
		if (backView != null) {
			if (ActionwebView.canGoBack()) {
				backView.setImageResource(R.drawable.web_back);
			} else {
				backView.setImageResource(R.drawable.web_back_no);
			}
		}
		if (forwordView != null) {
			if (ActionwebView.canGoForward()) {
				forwordView.setImageResource(R.drawable.web_forword);
			} else {
				forwordView.setImageResource(R.drawable.web_forword_no);
			}
		}
	}

	/**
	 * Unregisters handler from CollectManager and destroys the WebView. Any exception from either
	 * step is caught and dropped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			CollectManager.getInstance(getApplicationContext())
					.removeListener(handler);
			if (ActionwebView != null) {
				ActionwebView.destroy();
			}
		} catch (Exception e) {

		}
	}

	public void createAdUrl() {
		if (InLinkData.isAd(js) || InLinkData.isAd1(js)) {
			String phoneNum = CommUtils.getPhoneNumber();
			String token = CommUtils.makeToken(phoneNum);
			long time = System.currentTimeMillis();
			actionPageURL =actionPageURL + "&account=" + phoneNum + "&token=" + token;
			DebugLog.debug("mobilead", "", "actionPageURL=" + actionPageURL);
		} else if (InLinkData.isSign(js)) {
			String phoneNum = CommUtils.getPhoneNumber();
			actionPageURL = actionPageURL + "?un=" + phoneNum;
			DebugLog.debug("mobilesign", "", "actionPageURL=" + actionPageURL);
		} 
	}

	/**
	 * Created on the first title-bar share and reused after that.
	 */
	ShareDialog dialog_shared;

	/**
	 * Shares originalUrl with the title currently shown in the title bar and a default image. A
	 * tap while the dialog is showing closes it; otherwise it opens.
	 */
	@Override
	public void cloudTitleShareOnClick(View v) {
		DebugLog.debug("adshare", "", "shareurl=" + originalUrl);
		if (dialog_shared == null) {
			dialog_shared = new ShareDialog(SolteTro_Action.this);

		}
		cn.soltetro.thirdparty.SharedData sharedData = new cn.soltetro.thirdparty.SharedData();
		if(cloudTitleView!=null&&!TextUtils.isEmpty(cloudTitleView.getText().toString())){
			sharedData.title=cloudTitleView.getText().toString();
		}
		sharedData.share_url =originalUrl;
		sharedData.supportLinkCard = false;
		sharedData.isPlay = false;

		sharedData.image_url = com.weibo.android.ui.AppConstants.DEFAULT_IMAGE_URL;
		sharedData.longStr = sharedData.title + ",点击查看更多（来自@示例应用）";

		dialog_shared.setShareData(sharedData, handler);
		dialog_shared.setQqVisible(true);
		dialog_shared.setSinaWeiboVisible(true);
		dialog_shared.setQzoneVisible(true);
		if (dialog_shared.isShowing()) {
			dialog_shared.cancel();
		} else {
			dialog_shared.show();
		}
	}
}
