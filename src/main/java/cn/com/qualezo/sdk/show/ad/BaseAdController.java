/*
 * Shared base for ad controllers: it loads slot configuration and ad lists from the ad server,
 * prepares each ad's materials and opens landing pages on click. A load thread's callback calls
 * requestAd. requestAd resolves the per-slot configuration through a static cache, posts the ad
 * request, filters ads through filterAdList and fillMaterial, and reports 1 for success or 2 for
 * failure to messageHandler. Subclasses supply messageHandler, the load hooks and view binding.
 * Tracking goes through eventHandler, which the constructors create, and start and stop set the
 * started flag and drive the load thread.
 */
package cn.com.qualezo.sdk.show.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.model.AdDownloadInfo;
import cn.com.qualezo.sdk.ad.model.AdResult;
import cn.com.qualezo.sdk.ad.model.AdType;
import cn.com.qualezo.sdk.ad.data.MaterialResult;
import cn.com.qualezo.sdk.model.entity.TouchInfo;
import cn.com.qualezo.sdk.ad.constant.AdAction;
import cn.com.qualezo.sdk.model.constant.AdRequestExtra;
import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.ad.util.StringUtil;
import cn.com.qualezo.sdk.ad.request.AdRequests;
import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.com.qualezo.sdk.cache.MaterialLoader;
import cn.com.qualezo.sdk.net.HttpClient;
import cn.com.qualezo.sdk.track.core.TrackManager;
import cn.com.qualezo.sdk.util.DeviceInfo;
import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.util.PermissionUtil;
import cn.com.qualezo.sdk.location.LbsManager;
import cn.com.qualezo.sdk.parse.AdDataParser;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.show.listener.ShowObserver;
import cn.com.qualezo.sdk.show.media.RefreshThread;
import cn.com.qualezo.sdk.show.media.RefreshListener;
import cn.com.qualezo.sdk.show.mraid2.AdHtmlUtils;
import cn.com.qualezo.sdk.show.views.BaseAdView;
import cn.com.qualezo.sdk.show.views.MplusBrowserView;

import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseAdController {

	/**
	 * Configuration per slotId, shared by every controller in the process; each access locks on
	 * BaseAdController.class.
	 */
	protected static HashMap<String, AdDownloadInfo> adCache = new HashMap<String, AdDownloadInfo>();
	/**
	 * Set by start and cleared by stop; the interstitial load callback skips requests while it is
	 * false.
	 */
	protected boolean started = false;
	protected final Object lock = new Object();
	/**
	 * Receives what=1 after a successful load and 2 after any failure from requestAd; subclasses
	 * must assign it.
	 */
	protected Handler messageHandler;
	protected Context context;
	public AdEventHandler eventHandler;
	protected AdType adType;
	protected String slotId;
	protected String appToken;
	protected int timeoutSeconds;
	protected int retryCount;
	protected int screenWidth;
	protected int screenHeight;
	protected boolean autoSize = false;
	protected AdDownloadInfo adData = null;
	protected AdResult adList = null;
	/**
	 * First ad that survived filtering in the latest load; used as the fallback when a track
	 * message has no ad index.
	 */
	protected AdData currentAd = null;
	protected AdContent currentMaterial = null;
	/**
	 * Touch coordinates substituted into click URLs and passed along with each track the event
	 * handlers send.
	 */
	protected TouchInfo touchInfo = new TouchInfo();
	protected MaterialLoader materialLoader;
	protected ShowObserver listener;
	protected String userParam = "";
	protected TrackManager trackManager;
	protected long lastShowTime = 0L;
	protected RefreshListener loadCallback;
	protected RefreshThread adThread;
	/**
	 * Count of loads in progress, moved by Parse messages in the event handler.
	 */
	protected int loadCount = 0;
	protected AdRequestExtra[] extraParams;
	/**
	 * Same values as the literals requestAd sends to messageHandler.
	 */
	protected final int msgLoadSuccess = 1;
	protected final int msgLoadFailed = 2;
	protected final int refreshIntervalMax = 30;
	protected final int refreshIntervalMin = 15;
	public static MplusBrowserView browserView;

	public final void setListener(ShowObserver listener) {
		this.listener = listener;
	}

	protected abstract void onLoadStart();

	protected abstract void onLoadFinish();

	/**
	 * Calls each setter only for state that is set, so a view is never handed a null list, ad or
	 * material from here.
	 */
	protected void bindView(BaseAdView adView) {
		if(adList != null)
			adView.setAdData(adList);
		if (currentAd != null)
			adView.setAdRequest(currentAd);
		if (currentMaterial != null)
			adView.setAdSize(currentMaterial);
	}

	public final void setUserParam(String userParam) {
		this.userParam = userParam;
	}

	protected boolean handleClick(AdData adData, AdContent material) {
		// The material's landing URL wins; the ad's click URL is used only when the material has
		// none.
		String clickUrl = "";
		if(material != null)
			clickUrl = material.getLandingUrl();
		if(StringUtil.isEmpty(clickUrl) && adData != null)
			clickUrl = adData.getClickUrl();
		if (!StringUtil.isEmpty(clickUrl)) {
			// Replaces the touch macros with the recorded coordinates, e.g. a touch starting at
			// (120, 340) turns $(TOUCH_START_X) into 120 and $(TOUCH_START_Y) into 340.
			clickUrl = clickUrl.replace("$(TOUCH_START_X)",String.valueOf(this.touchInfo.getStartX())).replace("$(TOUCH_START_Y)",String.valueOf(this.touchInfo.getStartY()));
			clickUrl = clickUrl.replace("$(TOUCH_END_X)",String.valueOf(this.touchInfo.getEndX())).replace("$(TOUCH_END_Y)",String.valueOf(this.touchInfo.getEndY()));
		}
		// Action resolution follows the same order as the URL: material, then ad, then LandingPage
		// as the default.
		AdAction action = null;
		if(material != null)
			action = AdAction.fromName(material.getActionType());
		if(action == null && adData != null)
			action = AdAction.fromName(adData.getAction());
		if(action == null)
			action = AdAction.LandingPage;
		boolean ret = false;
		if (!StringUtil.isEmpty(clickUrl) && context != null) {
			// Actions not listed here open nothing and leave ret false.
			switch(action){
				case LandingPage:
				case Download:
					ret = openInMplusBrowser(clickUrl, material != null && material.isTransparent());
					break;
				case JumpToApp:
				case SystemBrowser:
					ret = openInSystemBrowser(clickUrl);
					break;
			}
			if (ret){
				// indexOf yields -1 for an ad or material not found in its list, and the event
				// handler then falls back to the current selection.
				int adIndex = (adList != null && adData != null) ? adList.getAds().indexOf(adData) : -1;
				int materialIndex = adData != null ? adData.getMaterials().indexOf(material) : -1;
				AdEventHandler.sendTrack(eventHandler, EventType.Click.getCode(), adIndex, materialIndex);
			}
		}
		return ret;
	}
	/**
	 * Starts the in-app browser activity with the URL and transparency flag as extras, after
	 * handing currentAd and the event handler to the browser's static setters; returns false if
	 * launching throws.
	 */
	private boolean openInMplusBrowser(String url,boolean istransparent){
		boolean flag = false;
		try{
			if(adList != null)
				MplusBrowserView.setAdData(this.currentAd);
			if(eventHandler != null)
				MplusBrowserView.setReporter(eventHandler);
			Intent intent = new Intent();
			// The stored context is the application context, and starting an activity from a
			// non-activity context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("browserurl", url);
			bundle.putBoolean("istransparent", istransparent);
			intent.putExtras(bundle);
			intent.setClass(context, MplusBrowserView.class);
			context.startActivity(intent);
			flag = true;
		}catch(Exception e){
			Logger.error("openUrlByMplusBrowserView is error ：" + e.getMessage());
		}
		return flag;
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW for it; returns false when parsing or
	 * launching throws.
	 */
	private boolean openInSystemBrowser(String clickUrl) {
		boolean flag = false;
		try{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri content_url = Uri.parse(clickUrl);
			intent.setData(content_url);
			context.startActivity(intent);
			flag = true;
		}catch(Exception e){
			Logger.error("openUrlBySystem is error ：" + e.getMessage());
		}
		return flag;
	}

	/**
	 * Only the first call does the setup. A repeat call on an "itst" controller clears the data and
	 * has the running load thread request a new ad, and any other repeat only logs. The load thread
	 * is started only once; if it is already alive or cannot start, the data is cleared and it is
	 * asked for a new load instead.
	 */
	public final void start() {
		if (started == false) {
			started = true;
			// Passing null removes every pending callback and message on the event handler, so
			// nothing queued before this start is processed.
			eventHandler.removeCallbacksAndMessages(null);
			if (adThread != null) {
				if (!adThread.isAlive() && adThread.isRunning()) {
					adThread.start();
				} else {
					clearAdData();
					adThread.refresh();
				}
			}
			// Location tracking is set up only while the static LbsManager.started flag is false.
			if (DeviceUtils.isLocationSupported() && PermissionUtil.hasLocationPermission(context)
					&& !LbsManager.started) {
				LbsManager.getInstance(context);
			}
			// A throwaway WebView supplies the user-agent string stored in DeviceInfo and is
			// destroyed straight after.
			WebView webview = new WebView(context);
			String userAgent = webview.getSettings().getUserAgentString();
			DeviceInfo.setUserAgent(userAgent);
			webview.destroy();
		} else if(this.adType.getName().equals("itst")){
			if (adThread != null && adThread.isAlive()) {
				clearAdData();
				adThread.refresh();
			}
		}else{
			Logger.error("adview is already start!");
		}
	}

	/**
	 * Stops the refresh loop and drops the thread; adThread stays null afterwards, so a later
	 * start launches no load thread.
	 */
	public void stop() {
		if (started == true) {
			Logger.info("baseController stop");
			adThread.stopRefresh();
			adThread = null;
			clearAdData();
			started = false;
		} else {
			Logger.info("Adview cannot stop,it is already stop");
		}
	}
	/**
	 * Resets the config, ad list and current ad so the next requestAd resolves the config again
	 * from cache or server; currentMaterial is kept.
	 */
	private void clearAdData(){
		adData = null;
		adList = null;
		currentAd = null;
	}

	protected final void requestAd() {
		try {
			// Config comes from the instance first, then the shared cache, then the init endpoint;
			// an expired config is evicted and fetched anew.
			if (adData == null) {
				synchronized (BaseAdController.class) {
					adData = adCache.get(slotId);
				}
				if(adData == null){
					adData = fetchInitConfig();
				}
			} else if (adData.isExpired()) {
				synchronized (BaseAdController.class) {
					adCache.remove(slotId);
				}
				adData = fetchInitConfig();
			}
			// A null config is raised as an exception so the catch below reports failure with
			// message 2.
			if (adData == null)
				throw new Exception("No ads meet the needs of targeting condition");
			// The resolved config is written back so other controllers on the same slot reuse it
			// until it expires.
			synchronized (BaseAdController.class) {
				adCache.put(slotId, adData);
			}
			AdHtmlUtils.ensureMraidScript(context, adData);
			// With autoSize set, the screenWidth and screenHeight already on the controller are
			// sent instead of the display size.
			if(!autoSize){
				DisplayMetrics display = context.getResources().getDisplayMetrics();
				screenWidth = display.widthPixels;
				screenHeight = display.heightPixels;
			}

			String requestback = "";
			requestback = AdRequests.buildAdRequest(context, adType, adData.getTargetParams(), screenWidth, screenHeight, userParam, timeoutSeconds,retryCount,extraParams);
			if(StringUtil.isEmpty(requestback)){
				Logger.error("设置请求广告参数出错");
				messageHandler.sendEmptyMessage(2);
			}else {
				String adJson = HttpClient.post(AdConstants.serverUrl + "/advertising/request_ad?token=" + appToken + "&multi_adv=1&rqsturl=" + this.adData.getRequestUrl(), requestback);
				System.out.println("AdSdk requestad data: " + adJson);
				adList = AdDataParser.parseVast(adJson);
				if (adList != null && !StringUtil.isEmpty(adList.getAds())) {
					// currentAd becomes the first ad that survived filtering, and message 1 is
					// sent only when at least one ad remains.
					if (filterAdList()) {
						currentAd = adList.getAds().get(0);
						Message m = messageHandler.obtainMessage();
						m.what = 1;
						messageHandler.sendMessage(m);
					} else {
						messageHandler.sendEmptyMessage(2);
					}
				} else {
					messageHandler.sendEmptyMessage(2);
				}
			}
		} catch (Exception e) {
			// Any exception, including the null-config one above, clears the ad list and reports
			// failure when a handler exists.
			Logger.error(e.toString());
			adList = null;
			if (messageHandler != null)
				messageHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Posts device info for the slot to the init endpoint and parses the reply. Returns null when
	 * the request body or the reply is empty, or when an exception is thrown, which is swallowed
	 * without logging.
	 */
	private AdDownloadInfo fetchInitConfig() {
		AdDownloadInfo adData = null;
		try {
			String json;
			String requestback = "";
			requestback = AdRequests.buildDeviceInfo(context, slotId);
			if (StringUtil.isEmpty(requestback)) {
				Logger.error("设置初始化参数出错");
			} else {
				json = HttpClient.post(AdConstants.serverUrl + "/advertising/init?token=" + appToken + "&multi_adv=1", requestback);
				System.out.println("AdSdk init data: " + json);
				if (StringUtil.isEmpty(json)) {
					Logger.error("初始化Server返回内容为空");
				} else {
					adData = AdDataParser.parseAd(json);
				}
			}
		} catch (Exception localException) {
		}
		return adData;
	}

	/**
	 * Downloads and prepares each material of the ad, removing those it cannot use, and returns
	 * true when at least one material remains.
	 */
	private boolean fillMaterial(AdData adData) {
		Logger.info("begin fillMaterial");

		if (StringUtil.isEmpty(adData.getMaterials())) {
			return false;
		}
		
		// The aspect ratio set below comes from the default display, e.g. 1080 by 1920 gives
		// 0.5625.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		try {
			Iterator<AdContent> materialIt = adData.getMaterials().iterator();
			String imgHtml = "";
			// From here we process all kinds of materials
			while (materialIt.hasNext()) {

				// Lookups in the type lists are case-sensitive, while the html, txt and rating
				// checks ignore case.
				AdContent material = materialIt.next();

				// 预下载素材
				if (MaterialConfig.imageExtensions.contains(material.getType())
						|| MaterialConfig.videoExtensions.contains(material.getType())
						|| "ado".equalsIgnoreCase(material.getType())
						|| "html".equalsIgnoreCase(material.getType())) {
					// A null load result leaves the material without a local path and still
					// processes it below; an invalid result removes it.
					MaterialResult materialResult = materialLoader.loadMaterial(material.getUrl());
					if (materialResult != null) {
						if (materialResult.isValid()) {
							material.setLocalPath(materialResult.getPath());
							material.setAspectRatio(screenWidth * 1.0 / (screenHeight * 1.0));
						} else {
							Logger.error("material type is error");
							materialIt.remove();
							continue;
						}
					}
				} 

				// 处理素材
				String type = material.getType();

				// 图片素材
				if (MaterialConfig.imageExtensions.contains(type)) {
					// Images are shown through an HTML page that points at the downloaded file.
					String localUrl = "file://" + material.getLocalPath();
					// 4.4以下设备使用指定视口宽度并带缩放脚本的模板
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
						imgHtml = String.format("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><head><meta charset='UTF-8'/><meta name=\"viewport\" content=\"width=%s,target-densitydpi=device-dpi,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\"/><style type=\"text/css\">html,body{width:100%%;height:100%%}html{display:table}body{display:table-cell;vertical-align:middle;text-align:center}*{margin:0;padding:0}</style></head><body bgcolor='black'><img id='img' width='%s' height='%s' src=\"%s\"/><script language=\"javascript\">function resizeImg(w,h){var aImg=document.getElementsByTagName('img'); aImg[0].width=w; aImg[0].height=h;}</script></body></html>", material.getWidth(),
								material.getWidth(), material.getHeight(), localUrl);
					else
						imgHtml = String.format(MaterialConfig.imageHtmlTemplate, material.getWidth(),
								material.getHeight(), localUrl);

					// Images without a positive duration default to 5, and videos get the same
					// default below.
					material.setHtml(imgHtml);
					if(material.getDuration() <= 0)
						material.setDuration(5);
				} else if ("html".equalsIgnoreCase(type)) {
					String htmlCode = AdHtmlUtils.injectScripts(material);

					material.setHtml(htmlCode);
					// A page that references mraid.js after script injection is marked as an MRAID
					// ad.
					if (htmlCode.contains("mraid.js")) {
						material.enableMraid();
					}
				}
				// 文本素材
				else if ("txt".equalsIgnoreCase(type) ) {
					// Text materials are kept only when they have text; rating materials pass
					// through untouched.
					if (StringUtil.isEmpty(material.getText())) {
						materialIt.remove();
						continue;
					}
				}
				// 评价式广告
				else if ("rating".equalsIgnoreCase(type)) {
				}
				// 视频素材
				else if (MaterialConfig.videoExtensions.contains(type)) {
					if(material.getDuration() <= 0)
						material.setDuration(5);
				} else {
					// 过滤掉不需要处理的素材类型
					Logger.error("material type is error");
					// Any type not matched above is removed.
					materialIt.remove();
				}
			}
		} catch (Exception localException) {
			// An exception ends the loop early; materials already handled and those not yet
			// reached both stay in the list.
			Logger.error(StringUtil.concat("Failed to get ad material, err = ", localException.toString()));
		} finally {
			Logger.info("fill onGetImgMaterial");
		}
		return !StringUtil.isEmpty(adData.getMaterials());
	}
	
	/**
	 * Drops ads with an empty platform or the platform "unkown", stamps the rest with slot and
	 * device ids, and drops ads whose materials all fail; returns false when no ad is left.
	 */
	private boolean filterAdList() {
		Iterator<AdData> it = adList.getAds().iterator();
		while (it.hasNext()) {
			AdData d = it.next();
			if(StringUtil.isEmpty(d.getPlatform()) || d.getPlatform().equalsIgnoreCase("unkown")){
				it.remove();
				continue;
			}
			d.setSlotId(slotId);
			d.setDeviceId(DeviceInfo.getDeviceId(context));
			if (d.getPreload() != null&&d.getPreload().equalsIgnoreCase("1")){
				// Preload triggers a download on the slot config, not on the ad itself.
				adData.prepareDownload();
			}
			if (!fillMaterial(d)) {
				it.remove();
				continue;
			}
		}
		if (StringUtil.isEmpty(adList.getAds())) {
			return false;
		}
		return true;
	}

	/**
	 * Fixed values sent with each ad request built in requestAd.
	 */
	public final void setTimeoutSeconds() {
		this.timeoutSeconds = 25;
	}

	public final void setRetryCount() {
		this.retryCount = 5;
	}


	/**
	 * @param context
	 *            上下文
	 * @param slotId
	 *            广告位编号
	 * @param adType
	 *            广告类型
	 */
	protected BaseAdController(Context context, String slotId, AdType adType) {
		// The application context is kept so the controller does not hold on to an activity.
		this.context = context.getApplicationContext();
		this.slotId = slotId;
		this.adType = adType;
		this.adThread = new RefreshThread();
		this.trackManager = TrackManager.getInstance(context.getApplicationContext());
		this.materialLoader = new MaterialLoader(this.context);
		// This constructor, which takes no app token, installs AdHandlerAlt; the one with a token
		// installs AdHandler.
		if (this.eventHandler == null) {
			this.eventHandler = new AdHandlerAlt(this);
		}
	}
	protected BaseAdController(Context context, String slotId,String appToken, AdType adType) {
		this.context = context.getApplicationContext();
		this.slotId = slotId;
		this.appToken = appToken;
		this.adType = adType;
		this.adThread = new RefreshThread();
		this.trackManager = TrackManager.getInstance(context.getApplicationContext());
		this.materialLoader = new MaterialLoader(this.context);
		if (this.eventHandler == null) {
			this.eventHandler = new AdHandler(this);
		}
	}

}
