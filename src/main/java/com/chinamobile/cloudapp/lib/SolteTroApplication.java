/*
 * Serves as the process-wide Application and as a static hub for the rest of the app. onCreate
 * sets up, in order, the shared context, the crash handler, activity lifecycle counting, the
 * SD-card receiver, Universal Image Loader, the speed SDK and, only when the current process name
 * resolves, the video SDK. Static getters then lazily read and cache version data, manifest
 * metadata, device identifiers and per-screen image display options. Phone, cell and Wi-Fi getters
 * query system services through mContext and turn any failure into an empty string or -1. A
 * started-activity counter tells registered listeners when the app moves to or from the
 * background.
 */
package com.chinamobile.cloudapp.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import cn.soltetro.protocol.AdData;
import cn.soltetro.protocol.AdListData;
import cn.soltetro.protocol.AdListProtocol;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.ChannelManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.PlayerManager;

import com.lanvezo.app.view.InitShellApplicationContextListener;
import com.lanvezo.app.view.VideoViewShell;
import com.chinamobile.cloudapp.SolteTroMainActivity;
import com.chinamobile.cloudapp.CrashHandler;
import com.chinamobile.cloudapp.SDCardBroadcastReceiver;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.Welcome;
import com.easemob.EMConnectionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mlab.android.speedvideo.sdk.SpeedSDKAgent;

/**
 * 初始化播放器使用
 * 
 */
public class SolteTroApplication extends Application {

	public static final String ADKEY_DOMOB = "YOUR_DOMOB_KEY";
	public static final String ADKEY_DOMOB_TEST = "YOUR_DOMOB_TEST_KEY";
	public static final String ADKEY_MobiSage = "YOUR_MOBISAGE_KEY";
	public static final String ADKEY_YiChuanMei = "YOUR_YICHUANMEI_KEY";
	public static final String ADKEY_YiDong = "YOUR_YIDONG_KEY";

	/** WIFI状态 **/
	public static int gWifi;

	public static final String kAndroidMarketPackageName = "com.android.vending";
	public final static String ENCODE_UTF = "utf-8";
	public final static String ENCODE_GBK = "gbk";
	public static final String GET_ACTION_PAGE = "com.chinamobile.cloudapp.action_page";
	public static final String ProtocolCachePath = "protocol";
	public static final int SearchDisplayCount = 3;
	public static final String SearchMaxCount = "10";
	public static final int SearchMaxCount2 = 18;
	/** app 基础文件夹 **/
	public static final String AppBaseFolder = "SolteTro";
	/** 应用程序 */
	public static final String gApplicationName = "NetRadio.apk";
	/** 更新文件夹 */
	public static final String UpdateFile = "Update";
	/** 收藏文件 */
	public static final String gFavorateFile = "fvrt.dat";
	/** 收藏文件 */
	public static final String gFavorateFile_Album = "fvrt_album.dat";
	/** 收藏文件 */
	public static final String gFavorateFile_Program = "fvrt_program.dat";
	/** 在线收藏文件 */
	public static final String gFavorateFileOL = "fvrtol.dat";
	/** 在线收藏文件 */
	public static final String gFavorateFileOL_Album = "fvrtol_album.dat";
	/** 在线收藏文件 */
	public static final String gFavorateFileOL_Program = "fvrtol_program.dat";
	/** 定制电台文件 */
	public static final String gDefineRadioFile = "defineradio.dat";
	/** 用户电台文件 */
	public static final String gUserRadioFile = "radiolocal.dat";
	/** 上一次清除缓存时间 */
	public static final String gLastClearCacheTime = "LastClearCacheTime.dat";
	/** 开始页面GIF的原文件路径名 */
	public static final String gGifWelcomeFile = "welcome.gif";
	/** 加载完成页面GIF的原文件路径名 */
	public static final String gPlayGifFile = "gPlayGifFile.gif";

	/** 开始Ad页面的原文件路径名 */
	public static final String gWelcomeAdFile = "welcomead.dat";
	/** 开始动画页面的原文件路径名 */
	public static final String gWelcomeFile = "welcome.dat";
	public static String gMyFilePath;

	/** 左划 */
	public static final int LEFT = 0;
	/** 中间 */
	public static final int MIDDLE = 1;
	/** 右划 */
	public static final int RIGHT = 2;

	/** 点击进入Welcome */
	public static int isFromWelcome = -1;
	/** 是否是被拦截后进入应用 **/
	public static boolean isIntercept = false;

	/**
	 * Created when the class loads, so it exists before onCreate runs and is shared by every
	 * caller through this static field.
	 */
	public static PlaybackEngine mPlaybackEngine = new PlaybackEngine();

	public static final int WAITTIME = 800;

	public static final int VIOCEWAITTIME = 3000;
	/** 主页面 **/
	public static SolteTroApplication mSolteTroApplication;
	/** 全局的播放器 */
	public static PlayerManager gPlayManager = null;
	/** 直播频道管理器 */
	public static ChannelManager gChannelManager = null;
	/** 下载管理器 */
	public static com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager gDownloadManager = null;

	/** 当前context **/
	public static Context mContext = null;

	/**
	 * Read by getAdListData, which uses only the first entry of its mData list; while this stays
	 * null, every ad helper below returns null or does nothing.
	 */
	public static AdListProtocol gAdListProtocol = null;

	/** 程序版本信息 */
	public static String gVersionInfo = "";
	/** 程序版本信息 */
	public static String gVersionCode = "";
	/** 程序版本信息 */
	private static String gVersionTime = "";

	/**
	 * Filled from manifest metadata by setIntChannelIDCode; once non-empty it is never read again.
	 */
	public static String gUmeng_appkey = "";
	public static String gYJF_APP_KEY = "";
	/**
	 * Cache for the ScreenOrientation metadata value; it is kept as an empty string rather than
	 * null, so TextUtils.isEmpty makes the next call look it up again.
	 */
	private static String ScreenOrientation = "";
	public static int sIntSysID = 0;

	/**
	 * getSysID, getVersionID, getChannelID and getSubVersionID do not read these statics; they
	 * parse the channel data on each call.
	 */
	public static int sIntVersionID = 1;
	public static int sIntChannelID = 2;
	public static int sSubIntVersionID = 3;
	public static int sVersionDate = 4;

	public static boolean isCheckStopTimer = false;

	/** 文件夹目录 */
	static public String gFilePath = "";
	public static String gFileFolder;

	/** 音频文件的主目录 */
	public static String gFileFolderAudio;

	/** 推荐文件的主目录 */
	public static String gFileFolderRecommend;

	/** 历史播放的电台 **/
	public static String gFileFolderHistoryPlay;

	/** 可以分包的缓存 **/
	public static String gFileFolderAudioPack;

	/** 视频广告的缓存 **/
	public static String gFileFolderAudioAD;

	/** list 缓存文件的主目录 */
	public static String gFileProtocolCachePath;

	/** 上传图片的主目录 */
	public static String gFileFolderUpImage;

	/** 下载图片的主目录 */
	public static String gFileFolderDownImage;

	/** 所有专辑播放完的的当前定时器接着开始播放 */
	public static boolean Play_allAlbumOrNot = false;

	/** 手机串号 */
	private static String gImei = "";
	/**
	 * Cache for the telephony device ID, which getImei uses when the ANDROID_ID setting is empty.
	 */
	private static String gImei2 = "";
	/** sim卡串号 */
	private static String gImsi = "";
	/** 手机号码 */
	private static String gPhoneNumber = "";
	/** 是否是CMWAP */
	public static int needProxy = 0;
	/** sim卡类型 */
	public static String simType = "";
	/** protocolHandler 数量 */
	public static int protocolHandlerCount = 0;
	public static int protocolActivityCount = 0;
	/** 用户名 Key */
	public static final String userNameKey = "userName";

	/**
	 * Picks RGB_565 (2 bytes per pixel) instead of ARGB_8888 (4 bytes) when the heap class that
	 * ActivityManager reports is below 128 MB, which halves bitmap memory. For example, a memory
	 * class of 96 gives RGB_565 and 256 keeps ARGB_8888. With no context yet it stays at
	 * ARGB_8888.
	 */
	private static Bitmap.Config getBitmapConfig() {
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		if (mContext != null) {
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = am.getMemoryClass();
			if (memoryClass < 128) {
				config = Bitmap.Config.RGB_565;
			}
		}
		return config;
	}


	/**
	 * Hidden WebViews opened by startHideWebView; capped at three, with the oldest destroyed
	 * first, and emptied by releaseWebView.
	 */
	private static ArrayList<WebView> webViews = new ArrayList<>();

	public static int BitmapInSampleSize = -1;

	public static boolean mRefreshRecommendList = false;
	public static boolean mRunning = false;
	public static boolean mRunningPushManager = false;
	public static boolean mRunningUmengManager = false;

	/**
	 * The lifecycle callbacks are registered and mContext is set before the later steps, and
	 * initImageLoader has to come after the mContext assignment because getBitmapConfig reads
	 * mContext to choose the bitmap format.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(this);
		CrashHandler.getInstance().init(getApplicationContext());
		registerActivityBackGroud();//注册组件的前后台监听事件

		// Both statics point at this Application for the life of the process; getContext and all
		// of the device getters read mContext.
		mContext = this;
		mSolteTroApplication = this;
		// the files folder, before a service or page that starts first writes under it
		CommUtils.initFilePath();
		// a removed card reaches the play page through the one receiver it listens to
		IntentFilter sdCard = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
		sdCard.addAction(Intent.ACTION_MEDIA_EJECT);
		// With the file scheme the filter matches media broadcasts, which carry the mount point as
		// a file URI; without a data scheme the receiver would get none of them.
		sdCard.addDataScheme("file");
		registerReceiver(SDCardBroadcastReceiver.getInstance(), sdCard);
		initImageLoader(getApplicationContext());
		SpeedSDKAgent.SDKInit(getApplicationContext());
		SpeedSDKAgent.setEnableFirstReachableHop(true);
		// getAppName returns null when the process name for this pid is not an installed package
		// name, for example a separate service process, because getApplicationInfo throws inside
		// its loop. Such processes skip the video SDK setup below.
		String processAppName = getAppName(android.os.Process.myPid());
		// 找不到当前进程名时不初始化视频SDK
		if (processAppName == null || processAppName.equals("")) {
			return;
		}

		Log.d("EMChat Demo", "initialize EMChat SDK");
		// The listener only logs the outcome, and nothing here waits on it.
		VideoViewShell.InitShellApplicationContext(this, new InitShellApplicationContextListener() {
			@Override
			public void onInitFailed() {
				AppLog.logTrace("bst video sdk init failed");
			}

			@Override
			public void onInitComplete() {
				AppLog.logTrace("bst video sdk init complete");
			}
		});
	}

	/**
	 * 初始化 Image Loader
	 * 
	 * @param context
	 */
	static public void initImageLoader(Context context) {

		// Default options for every displayImage call that passes none: one placeholder covers
		// loading, an empty URI and failure, with memory and disk caching and the bitmap format
		// from getBitmapConfig.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_album) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_album) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_album) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.bitmapConfig(getBitmapConfig()).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build() // 构建完成
				;
		// Three loader threads take tasks in FIFO order. denyCacheImageMultipleSizesInMemory keeps
		// one decoded size per URI in the memory cache, and disk files are named by the MD5 of the
		// URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3) // 线程池内加载的数量
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO) // 设置图片下载和显示的工作队列排序
				.defaultDisplayImageOptions(defaultOptions) // 设置显示图片的显示选项
				.build();

		com.nostra13.universalimageloader.utils.L.writeDebugLogs(false);
		com.nostra13.universalimageloader.utils.L.writeLogs(false);
		// ImageLoader is a singleton, so every display helper and option below relies on this init
		// having run first; this library throws if displayImage is called before init.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The platform does not call onTerminate on real devices, so cleanup placed here would not run
	 * there.
	 */
	@Override
	public void onTerminate() { // 程序终止的时候执行
		super.onTerminate();
	}

	/**
	 * Returns the application context of the shared context, or null if onCreate has not yet
	 * assigned mContext.
	 */
	public static Context getContext() {
		if(null != mContext) {
			return mContext.getApplicationContext();
		}else {
			return null;
		}

	}

	/**
	 * 得到广告列表数据
	 * 
	 * @return
	 */
	static AdListData getAdListData() {
		// Only the first AdListData in the protocol's list is used. The result is null when no
		// protocol has been stored or its list is empty, and getAdData, clickAdData and
		// closeAdData then fall through.
		AdListData ad = null;
		if (gAdListProtocol != null && gAdListProtocol.mData.size() > 0) {
			AdListData data = gAdListProtocol.mData.get(0);
			ad = data;
		}
		return ad;
	}

	/**
	 * 得到广告图片
	 * 
	 * @param type
	 * @return
	 */
	static public AdData getAdData(String type) {
		// Looks up the given type in the first ad list and returns null when there is no list.
		AdData load = null;
		AdListData ad = getAdListData();
		if (ad != null) {
			load = ad.getAdData(type);
		}
		return load;
	}

	/**
	 * 记录点击图片的统计数
	 * 
	 * @param me
	 */
	static public void clickAdData(AdData me) {
		AdListData ad = getAdListData();
		if (ad != null) {
			ad.clickAdData(me);
		}
	}

	/**
	 * 记录关闭广告
	 */
	static public void closeAdData() {
		AdListData ad = getAdListData();
		if (ad != null) {
			ad.closeAdData();
		}
	}

	/**
	 * The metadata is read only while the cache is empty; a missing key is stored as an empty
	 * string, so each later call tries the lookup again until it finds a value.
	 */
	static public String getScreenOrientation(Context ctx) {
		if (TextUtils.isEmpty(ScreenOrientation)) {
			ScreenOrientation = CommUtils.getMetaData(ctx, "ScreenOrientation");
			if (ScreenOrientation == null) {
				ScreenOrientation = "";
			}
		}
		return ScreenOrientation;
	}

	/**
	 * Returns true for every orientation value other than exactly "landscape", including the empty
	 * string when the metadata is missing, so portrait is the default.
	 */
	static public boolean getScreenOrientation() {
		return !getScreenOrientation(mContext).equals("landscape");
	}

	/**
	 * 读取版本时间、应用key、版本号和屏幕方向
	 * 
	 * @param ctx
	 */
	static public void setIntChannelIDCode(Context ctx) {
		// Each metadata value is read only while its cache is empty, so repeated calls do one
		// lookup per key that is still missing. getVersion also returns its cached name once it
		// has one.
		if (TextUtils.isEmpty(gVersionTime)) {
			gVersionTime = CommUtils.getMetaData(ctx, "BUILD_DATE");
		}

		if (TextUtils.isEmpty(gUmeng_appkey)) {
			gUmeng_appkey = CommUtils.getMetaData(ctx, "UMENG_APPKEY");
		}

		if (TextUtils.isEmpty(gYJF_APP_KEY)) {
			gYJF_APP_KEY = CommUtils.getMetaData(ctx, "YJF_APP_KEY");
		}

		gVersionInfo = getVersion(ctx);
		// Called to fill the ScreenOrientation cache; the return value is not needed here.
		getScreenOrientation(ctx);
	}

	static public String getVersionTime() { // 版本
		// Uses the shared context when no context is passed in; without one it returns whatever is
		// cached, possibly an empty string.
		if ("".equals(gVersionTime) && mContext != null) {
			gVersionTime = CommUtils.getMetaData(mContext, "BUILD_DATE");
		}
		return gVersionTime;
	}

	public static int getSysID() {
		// Each of these four getters asks ChannelManager for its channel data on every call and
		// parses one field with CommUtils.parseInt; nothing is cached here.
		return CommUtils.parseInt(ChannelManager.getInstance(mContext).getChannelData().getSysId());
	}

	public static int getVersionID() {
		return CommUtils.parseInt(ChannelManager.getInstance(mContext).getChannelData().getPubId());
	}

	public static int getChannelID() {
		return CommUtils.parseInt(ChannelManager.getInstance(mContext).getChannelData().getChannelId());
	}

	public static int getSubVersionID() {
		return CommUtils.parseInt(ChannelManager.getInstance(mContext).getChannelData().getChannelSubId());
	}

	static public String getVersionInfo() { // 版本
		if (gVersionInfo.equals("") && mContext != null) {
			gVersionInfo = getVersion(mContext);
		}
		return gVersionInfo;
	}

	/**
	 * 取当前软件版本名,保存在gVersionInfo中, 失败时为空字符串
	 */
	static public String getVersion(Context ctx) {
		// Reads versionName from this package's PackageInfo only while the cache is empty. On any
		// exception it logs and keeps an empty string, so the next call tries again.
		if (TextUtils.isEmpty(gVersionInfo)) {
			PackageManager manager;
			PackageInfo info = null;
			try {
				manager = ctx.getPackageManager();
				info = manager.getPackageInfo(ctx.getPackageName(), 0);
				gVersionInfo = info.versionName;
			} catch (Exception e) {
				AppLog.logStackTrace(e); // 记录堆栈异常信息
				gVersionInfo = "";
			}
		}
		return gVersionInfo;
	}

	static public String getVersionCode() { // 版本
		// Same lazy pattern as getVersionInfo: it uses mContext only while the cache is empty and
		// a context exists.
		if (gVersionCode.equals("") && mContext != null) {
			gVersionCode = getVersionCode(mContext);
		}
		return gVersionCode;
	}

	/**
	 * 取当前软件版本号,保存在gVersionCode中, 失败时为空字符串
	 */
	static public String getVersionCode(Context ctx) {
		// versionCode is an int turned into text, so 42 becomes "42". On failure the cache stays
		// empty and the lookup is tried again on the next call.
		if (TextUtils.isEmpty(gVersionCode)) {
			PackageManager manager;
			PackageInfo info = null;
			try {
				manager = ctx.getPackageManager();
				info = manager.getPackageInfo(ctx.getPackageName(), 0);
				gVersionCode = info.versionCode+""; 
			} catch (Exception e) {
				AppLog.logStackTrace(e); // 记录堆栈异常信息
				gVersionCode = "";
			}
		}
		return gVersionCode;
	}

	/**
	 * 获行Welcome文件的位置
	 * 
	 * @return
	 */
	static public String getWelcomePath() {
		// These path helpers join names with no separator of their own, so any separator has to
		// come from gFilePath. Here the version tag sits in front of the file name, so each tag
		// gets its own welcome file.
		return gFilePath + Welcome.getVersionTag() + gWelcomeFile;
	}

	/**
	 * 获行Welcome文件的位置
	 * 
	 * @return
	 */
	static public String getWelcomeGifPath() {
		return gFilePath + gGifWelcomeFile;
	}

	/**
	 * play 加载的完成 gif 图片
	 * @return
	 */
	static public String getplayGIFPath() {
		return gFilePath + gPlayGifFile;
	}

	/**
	 * 获行Welcome文件的位置
	 * 
	 * @return
	 */
	static public String getWelcomeAdPicPath() {
		return gFilePath + gWelcomeAdFile;
	}

	/**
	 * 得到文件放置处的文件夹名
	 * 
	 * @return
	 */
	public static String getAppBaseFolder() {
		boolean isPortrait = getScreenOrientation();
		if (isPortrait) {
			return "com.chinamobile.cloudapp";
		} else {
			return "com.chinamobile.cloudapp";
		}
	}

	/** 得到手机串号 */
	static public String getImei() {
		// Reads the ANDROID_ID setting first and uses the telephony device ID from getImei2 only
		// when that is empty. A non-empty result is cached for the process, while a null or empty
		// one is looked up again on the next call.
		if (TextUtils.isEmpty(gImei) && mContext != null) {
			gImei = Settings.System.getString(mContext.getContentResolver(),
	                Settings.Secure.ANDROID_ID);
			if(TextUtils.isEmpty(gImei)){
				gImei = getImei2();
			}
		}
		return gImei;
	}

	/** 得到手机串号2 */
	static public String getImei2() {
		if (TextUtils.isEmpty(gImei2) && mContext != null) {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			gImei2 = tm.getDeviceId();
		}
		return gImei2;
	}

	/** 得到sim卡串号 */
	static public String getImsi() {
		if (TextUtils.isEmpty(gImsi) && mContext != null) {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// gImsi is shared with getMNC, getMCC and getOperatorsType, which fill it the same
			// way, so whichever of them runs first does the single lookup.
			gImsi = tm.getSubscriberId();
		}
		return gImsi;
	}

	/** 得到手机号码 */
	static public String getPhoneNumber() {
		if (TextUtils.isEmpty(gPhoneNumber) && mContext != null) {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			gPhoneNumber = tm.getLine1Number();
		}
		return gPhoneNumber;
	}

	/**
	 * 监听页面的统计
	 * 
	 * @param url
	 * @param mActivity
	 */
	static public synchronized void startHideWebView(final String url, Context mActivity) {
		// The list is re-created if it is null. Each call loads one more hidden page, and once the
		// list holds more than three it destroys and drops the oldest. For example, the fourth
		// call brings the size to 4, then index 0 is destroyed and the size returns to 3.
		if (webViews == null) {
			webViews = new ArrayList<WebView>();
		}
		AppLog.logDebug("startHideWebView in " + webViews.size());
		WebView view = CommUtils.createWebView(mActivity);
		webViews.add(view);
		view.loadUrl(CommUtils.formatUrl(url));
		if (webViews.size() > 3) {
			WebView tempView = webViews.get(0);
			tempView.destroy();
			webViews.remove(0);
		}
		AppLog.logDebug("startHideWebView out " + webViews.size());
	}

	/**
	 * 释放监听页面
	 * 
	 */
	static public synchronized void releaseWebView() {
		// Synchronized on the class like startHideWebView, so a release cannot interleave with an
		// add. Each view is destroyed before the list is cleared.
		if (webViews != null) {
			for (int i = 0; i < webViews.size(); i++) {
				WebView view = webViews.get(i);
				if (view != null) {
					view.destroy();
				}
			}
			webViews.clear();
		}
	}

	static public boolean supportWifiPower() {
		// Each support check re-reads the channel data on every call and returns false only for
		// the listed ID values; any other ID returns true.
		if (SolteTroApplication.getSubVersionID() == 5110) {
			return false;
		}
		return true;
	}

	static public boolean supportUpdataVersion() {
		if (SolteTroApplication.getVersionID() == 5109) {
			return false;
		}
		return true;
	}

	static public boolean supportRecommend() {
		int subversionID = SolteTroApplication.getSubVersionID();
		if (subversionID == 5103
				|| subversionID == 5106
				|| subversionID == 5109
				|| subversionID == 5105) {
			return false;
		}
		return true;
	}

	/**
	 * 显示图片
	 * 
	 * @param image
	 * @param path
	 */
	static public void display(ImageView image, String path) {
		ImageLoader.getInstance().displayImage(path, image);
	}

	/**
	 * 显示图片
	 * 
	 * @param image
	 * @param path
	 */
	static public void display(ImageView image, String path, int type, int func) {
		ImageLoader.getInstance().displayImage(path, image, getPlayImageOption());
	}

	/**
	 * 显示图片, type 为 2 时使用主播图标的显示样式
	 * 
	 * @param image
	 * @param path
	 * @param type
	 */
	static public void display(ImageView image, String path, int type, Handler func) {
		// Only type 2 uses the DJ options, which crop to a square and round the image. Any other
		// type uses the loader defaults, and a null image view is skipped in both branches.
		if (type == 2) {
			if (image != null) {
				ImageLoader.getInstance().displayImage(path, image, getDjOption());
			}
		} else {
			if (image != null) {
				ImageLoader.getInstance().displayImage(path, image);
			}
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param image
	 * @param path
	 */
	static public void display(ImageView image, String path, Bitmap defaultBitmap) {
		ImageLoader.getInstance().displayImage(path, image);
	}

	/**
	 * 显示图片
	 * 
	 * @param image
	 * @param path
	 */
	static public void displayNODefualtImage(ImageView image, String path, int type, Handler func, int defaultImage) {
		ImageLoader.getInstance().displayImage(path, image);
	}

	/**
	 * 显示翻页效果, 当前不做处理
	 */
	static public void display(ImageSwitcher imageSwitcher, String path, int width, int height,
			Boolean defaultpicIsShowOrNot) {
	}

	/**
	 * 显示翻页效果, 当前不做处理
	 */
	static public void display(ImageSwitcher imageSwitcher, String path) {
	}

	/** 下载图片, 当前不做处理 */
	static public void downImage(ArrayList<String> list, String threadName, int type, Handler func) {
	}

	/**
	 * 暂停或恢复图片的加载
	 * 
	 * @param value
	 */
	static public void pauseWork(boolean value) {
		Log.d("ImageLoader", "pauseWork" + value);
		// While paused, the loader starts no new load-and-display tasks, so each pause must be
		// followed by a later call with false or images stop appearing.
		if (value) {
			ImageLoader.getInstance().pause();
		} else {
			ImageLoader.getInstance().resume();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// 图片的显示样式
	// /////////////////////////////////////////////////////////////////////////////////////
	/** 类别的图片 **/
	public static DisplayImageOptions categoryOption;

	/** 专辑的图片显示 **/
	public static DisplayImageOptions albumRroundOption;

	/** 直播画面的图片显示 **/
	public static DisplayImageOptions liveSurfaceOption;

	/** 收藏的图片显示 **/
	public static DisplayImageOptions collectOption;

	/** 电台的图片显示 **/
	public static DisplayImageOptions radioOption;

	/** 文字歌曲显示的图片显示 **/
	public static DisplayImageOptions playStateOption;

	/** 默认的图片显示 **/
	public static DisplayImageOptions emptyImageOption;

	/** 专辑和电台的头部显示 **/
	public static DisplayImageOptions albumHeadOption;

	/** 主播页面的头部显示 **/
	public static DisplayImageOptions djHeadOption;

	/** 分类页面的头部显示 **/
	public static DisplayImageOptions secHeadOption;

	/** 专题页面的头部显示 **/
	public static DisplayImageOptions specHeadOption;

	/** 主播图标图片显示 **/
	public static DisplayImageOptions djOption;

	/** 播放时播放图片显示 **/
	public static DisplayImageOptions playImageOption;

	/** 播放页背景图片显示 **/
	public static DisplayImageOptions playBackOption;

	/** 滑页面的头部显示 **/
	public static DisplayImageOptions sldHeadOption;

	/**
	 * Each get...Option method builds its options on the first call and caches them in the
	 * matching static field. getBitmapConfig is therefore read once per option set, and later
	 * memory conditions do not change it. The sets differ mainly in their placeholder drawable.
	 */
	static public DisplayImageOptions getCategoryOption() {
		if (categoryOption == null) {
			categoryOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_category)
					.showImageForEmptyUri(R.drawable.default_category).showImageOnFail(R.drawable.default_category).bitmapConfig(getBitmapConfig()).cacheInMemory(true)
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return categoryOption;
	}

	/**
	 * Returns the same cached instance as getRadioOption, so album and radio images share
	 * placeholders and settings.
	 */
	static public DisplayImageOptions getAlbumOption() {
		return getRadioOption();
	}

	static public DisplayImageOptions getCollectOption() {
		if (collectOption == null) {
			collectOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_collect)
					.showImageForEmptyUri(R.drawable.default_collect).showImageOnFail(R.drawable.default_collect).bitmapConfig(getBitmapConfig()).cacheInMemory(true)
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return collectOption;
	}

	static public DisplayImageOptions getRadioOption() {
		if (radioOption == null) {
			radioOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_radio)
					.showImageForEmptyUri(R.drawable.default_radio).showImageOnFail(R.drawable.default_radio).bitmapConfig(getBitmapConfig()).cacheInMemory(true).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return radioOption;
	}

	/**
	 * Returns the same cached instance as getPlayStateOption.
	 */
	static public DisplayImageOptions getAlbumRoundOption(final Context context) {
		return getPlayStateOption(context);
	}

	static public DisplayImageOptions getDjOption() {
		if (djOption == null) {
			djOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_logout_head_default)
					.showImageForEmptyUri(R.drawable.ic_logout_head_default).showImageOnFail(R.drawable.ic_logout_head_default).cacheInMemory(true)
					.bitmapConfig(getBitmapConfig()).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(1000) {
						/**
						 * 显示到 view 上
						 * 
						 * @param bitmap
						 * @param imageAware
						 * @param loadedFrom
						 */
						@Override
						public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, LoadedFrom loadedFrom) {
							// Every bitmap is cropped to a square before the displayer rounds
							// its corners by 1000 px, so that it shows as a circle.
							super.display(cropToSquare(bitmap), imageAware, loadedFrom);
						}

						/**
						 * 裁剪成高宽相等的图片
						 * 
						 * @param source
						 * @return
						 */
						private Bitmap cropToSquare(Bitmap source) {
							final int width = source.getWidth();
							final int height = source.getHeight();

							// Crops the centred square. For example, 400x300 gives x offset
							// (400-300)/2 = 50 and a 300x300 result, and 300x400 gives y offset
							// 50. The source is left intact, since the memory cache may still
							// hold it. An image that is already square is returned as it is.
							if (width > height) {
								// 宽大于高
								Bitmap bitmap = Bitmap.createBitmap(source, (width - height) / 2, 0, height, height);
								return bitmap;
							} else if (height > width) {
								// 高大于宽
								Bitmap bitmap = Bitmap.createBitmap(source, 0, (height - width) / 2, width, width);
								return bitmap;
							}

							return source;
						}

					}).build();
		}
		return djOption;
	}

	static public DisplayImageOptions getAlbumHeadOption() {
		if (albumHeadOption == null) {
			albumHeadOption = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.list_header_image_album)
					.showImageForEmptyUri(R.drawable.list_header_image_album).showImageOnFail(R.drawable.list_header_image_album).bitmapConfig(getBitmapConfig()).cacheInMemory(true)
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return albumHeadOption;
	}

	static public DisplayImageOptions getDjHeadOption() {
		if (djHeadOption == null) {
			djHeadOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.dj_head_image)
					.showImageForEmptyUri(R.drawable.dj_head_image).showImageOnFail(R.drawable.dj_head_image).bitmapConfig(getBitmapConfig()).cacheInMemory(true).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return djHeadOption;
	}

	static public DisplayImageOptions getSecHeadOption() {
		if (secHeadOption == null) {
			secHeadOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_slide)
					.showImageForEmptyUri(R.drawable.default_slide).showImageOnFail(R.drawable.default_slide).cacheInMemory(true).bitmapConfig(getBitmapConfig()).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return secHeadOption;
	}

	static public DisplayImageOptions getSlideHeadOption() {
		if (sldHeadOption == null) {
			sldHeadOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_slide2)
					.showImageForEmptyUri(R.drawable.default_slide2).showImageOnFail(R.drawable.default_slide2).cacheInMemory(true).bitmapConfig(getBitmapConfig())
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return sldHeadOption;
	}

	static public DisplayImageOptions getSpecHeadOption() {
		if (specHeadOption == null) {
			specHeadOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.special)
					.showImageForEmptyUri(R.drawable.special).showImageOnFail(R.drawable.special).cacheInMemory(true).bitmapConfig(getBitmapConfig()).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return specHeadOption;
	}

	static public DisplayImageOptions getPlayImageOption() {
		if (playImageOption == null) {
			playImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.playpage01)
					.showImageForEmptyUri(R.drawable.playpage01).showImageOnFail(R.drawable.playpage01).cacheInMemory(true).bitmapConfig(getBitmapConfig()).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return playImageOption;
	}

	static public DisplayImageOptions getLiveSurfaceOption() {
		if (liveSurfaceOption == null) {
			liveSurfaceOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).bitmapConfig(getBitmapConfig()).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return liveSurfaceOption;
	}

	static public DisplayImageOptions getPlayStateOption(final Context context) {
		if (playStateOption == null) {
			playStateOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.playbar_defualt)
					.showImageForEmptyUri(R.drawable.playbar_defualt).showImageOnFail(R.drawable.playbar_defualt).cacheInMemory(true).bitmapConfig(getBitmapConfig())
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return playStateOption;
	}

	static public DisplayImageOptions getEmptyOption(final Context context) {
		if (emptyImageOption == null) {
			// Unlike most options here, this set does not call .cacheInMemory(true) or .cacheOnDisk(true), so these
			// images are not cached by those settings.
			emptyImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.comm_white)
					.showImageForEmptyUri(R.drawable.comm_white).showImageOnFail(R.drawable.comm_white).bitmapConfig(getBitmapConfig())
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return emptyImageOption;
	}

	static public DisplayImageOptions getPlayBackOption(final Context context) {
		if (playBackOption == null) {
			// Like the empty option, this set does not call .cacheInMemory(true) or .cacheOnDisk(true).
			playBackOption = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.newplay_mainpage_background)
					.showImageForEmptyUri(R.drawable.newplay_mainpage_background)
					.showImageOnFail(R.drawable.newplay_mainpage_background).bitmapConfig(getBitmapConfig())
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}
		return playBackOption;
	}

	/**
	 * 获取 MNC
	 * 
	 * @return
	 */
	static public String getMNC() {
		String mnc = "";
		try {
			if (TextUtils.isEmpty(gImsi) && mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				gImsi = tm.getSubscriberId();
			}

			// Requires more than five IMSI digits. For an IMSI of 123456789012345, the MCC is the
			// first three digits, "123", and the MNC is the next two, "45". A null IMSI throws
			// inside the try and leaves the empty string.
			if (gImsi.length() > 5) {
				mnc = gImsi.substring(3, 5);
			}
		} catch (Exception e) {
		}
		return mnc;
	}

	/**
	 * 获取 MCC
	 * 
	 * @return
	 */
	static public String getMCC() {
		// Same lookup and length rule as getMNC, but takes characters 0 to 3.
		String mcc = "";
		try {
			if (TextUtils.isEmpty(gImsi) && mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				gImsi = tm.getSubscriberId();
			}

			if (gImsi.length() > 5) {
				mcc = gImsi.substring(0, 3);
			}
		} catch (Exception e) {
		}
		return mcc;
	}

	/**
	 * 获取 运营商类型
	 * 
	 * @return
	 */
	static public String getOperatorsType() {
		String type = "unknow";
		try {
			if (TextUtils.isEmpty(gImsi) && mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				gImsi = tm.getSubscriberId();
			}

			// Matches fixed five-digit IMSI prefixes, two of which map to the same label. An
			// unmatched or empty IMSI leaves "unknow", and so does a null IMSI, through the
			// swallowed exception.
			if (gImsi.length() > 0) {
				if (gImsi.startsWith("46000") || gImsi.startsWith("46002")) {
					type = "China Mobile";
				} else if (gImsi.startsWith("46001")) {
					type = "China Unicom";
				} else if (gImsi.startsWith("46003")) {
					type = "China Telecom";
				}
			}
		} catch (Exception e) {
		}
		return type;
	}

	/**
	 * 得到手机制式类型 (TelephonyManager.getPhoneType)
	 * 
	 * @return
	 */
	static public int getNetType() {
		// Returns TelephonyManager.getPhoneType, which is 0 (PHONE_TYPE_NONE) when there is no
		// radio. The same 0 comes back without a context or on failure, so callers cannot tell
		// these cases apart.
		int netType = 0;
		try {
			if (mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				netType = tm.getPhoneType();
			}
		} catch (Exception e) {
		}
		return netType;
	}

	/**
	 * 获取基站
	 * 
	 * @return
	 */
	static public int getLAC() {
		int lac = -1;
		try {
			if (mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				CellLocation location = tm.getCellLocation();
				// A GSM location gives its LAC; anything else is cast to CdmaCellLocation and
				// gives its network ID. A null location, or one of another type, throws inside the
				// try, so -1 is returned.
				if (location instanceof GsmCellLocation) {
					lac = ((GsmCellLocation) location).getLac();
				} else {// cdma
					lac = ((CdmaCellLocation) location).getNetworkId();
				}
			} else {
				lac = -1;
			}
		} catch (Exception e) {
		}
		return lac;
	}

	/**
	 * 获取基站小区号
	 * 
	 * @return
	 */
	static public int getCID() {
		int lac = -1;
		try {
			if (mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				CellLocation location = tm.getCellLocation();
				// Same branching as getLAC, reading the GSM cell ID or the CDMA base station ID,
				// and returning -1 without a context or on failure.
				if (location instanceof GsmCellLocation) {
					lac = ((GsmCellLocation) location).getCid();
				} else {// cdma
					lac = ((CdmaCellLocation) location).getBaseStationId();
				}
			} else {
				lac = -1;
			}
		} catch (Exception e) {
		}
		return lac;
	}

	/**
	 * 获取基站信息
	 * 
	 * @return
	 */
	static public String getNeighborLAC() {
		String lac = "";
		try {
			if (mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				// 得到基站信息
				List<NeighboringCellInfo> neighboringcell = tm.getNeighboringCellInfo();
				// Each neighbour's LAC is appended with a trailing bar, so LACs 100 and 200 give
				// "100|200|". An empty list gives "", and a null list throws and also returns "".
				for (NeighboringCellInfo cinfo : neighboringcell) {
					// Lac
					lac += cinfo.getLac() + "|";
				}
			}
		} catch (Exception e) {
		}
		return lac;
	}

	/**
	 * 获取基站小区信息
	 * 
	 * @return
	 */
	static public String getNeighborCID() {
		String cid = "";
		try {
			if (mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				// 得到基站信息
				List<NeighboringCellInfo> neighboringcell = tm.getNeighboringCellInfo();
				// Same format as getNeighborLAC, with one cell ID per neighbour.
				for (NeighboringCellInfo cinfo : neighboringcell) {
					// Cid
					cid += cinfo.getCid() + "|";
				}
			}
		} catch (Exception e) {
		}
		return cid;
	}

	/**
	 * 获取强度信息
	 * 
	 * @return
	 */
	static public String getNeighboRSSI() {
		String levels = "";
		try {
			if (mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				// 得到基站信息
				List<NeighboringCellInfo> neighboringcell = tm.getNeighboringCellInfo();
				// Same format as getNeighborLAC, with one RSSI value per neighbour.
				for (NeighboringCellInfo cinfo : neighboringcell) {
					// Rssi
					levels += cinfo.getRssi() + "|";
				}
			}
		} catch (Exception e) {
		}
		return levels;
	}

	/**
	 * 获取 wifi SSID
	 * 
	 * @return
	 */
	static public String getSSID() {
		// The Wi-Fi getters read the current connection info. Without a context or on any
		// exception, the string getters return "" and the int getters return -1.
		String ssid = "";
		try {
			if (mContext != null) {
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				// SSID
				ssid = wm.getConnectionInfo().getSSID();
			}
		} catch (Exception e) {
		}
		return ssid;
	}

	/**
	 * 获取 wifi BSSID
	 * 
	 * @return
	 */
	static public String getBSSID() {
		String bssid = "";
		try {
			if (mContext != null) {
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				// BSSID
				bssid = wm.getConnectionInfo().getBSSID();
			}
		} catch (Exception e) {
		}
		return bssid;
	}

	/**
	 * 获取 wifi MAC
	 * 
	 * @return
	 */
	static public String getMAC() {
		String mac = "";
		try {
			if (mContext != null) {
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				// WIFI MAC
				mac = wm.getConnectionInfo().getMacAddress();
			}
		} catch (Exception e) {
		}
		return mac;
	}

	/**
	 * 获取 wifi 信号强度
	 * 
	 * @return
	 */
	static public int getWlanRssi() {
		int rssi = -1;
		try {
			if (mContext != null) {
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				rssi = wm.getConnectionInfo().getRssi();
			}
		} catch (Exception e) {
		}
		return rssi;
	}

	/**
	 * 获取 wifi 连接速率
	 * 
	 * @return
	 */
	static public int getLinkSpeed() {
		int speed = -1;
		try {
			if (mContext != null) {
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				speed = wm.getConnectionInfo().getLinkSpeed();
			}
		} catch (Exception e) {
		}
		return speed;
	}

	/**
	 * The lowest byte of the int is printed first, so 0x0100A8C0 becomes 192.168.0.1. Masking with
	 * 0xFF after each shift drops the sign bits that >> copies in, so a negative int still prints
	 * four values from 0 to 255.
	 */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "."
				+ (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * 获取 wifi 当时获取得到的IP 地址
	 * 
	 * @return
	 */
	static public String getWlanIP() {
		String ip = "";
		try {
			if (mContext != null) {
				// WIFI 管理
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				// Converted with intToIp, least significant byte first. Returns "" when there is no
				// context or the lookup fails.
				ip = intToIp(wm.getConnectionInfo().getIpAddress());
			}
		} catch (Exception e) {
		}
		return ip;
	}

	// 将长整型的IP值转换成字符串型的IP
	static public String long2ip(long ip) {
		// Same byte order as intToIp, but for a long. An int field passed in is sign-extended, and
		// the masks discard that. For example, a netmask of 0x00FFFFFF prints as 255.255.255.0.
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf((int) (ip & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
		return sb.toString();
	}

	/**
	 * 获取 wifi 子网掩码
	 * 
	 * @return
	 */
	static public String getmaskIp() {
		String ip = "";
		try {
			if (mContext != null) {
				// WIFI 管理
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				// Netmask from the current DHCP info, low byte first; returns "" without a context
				// or on failure.
				ip = long2ip(wm.getDhcpInfo().netmask);
			}
		} catch (Exception e) {
		}
		return ip;
	}

	/**
	 * 获取 wifi 网关地址
	 * 
	 * @return
	 */
	static public String getgateWay() {
		String ip = "";
		try {
			if (mContext != null) {
				// WIFI 管理
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				// Gateway from the current DHCP info, formatted the same way as the netmask.
				ip = long2ip(wm.getDhcpInfo().gateway);
			}
		} catch (Exception e) {
		}
		return ip;
	}

	/**
	 * 获取 wifi DNS地址
	 * 
	 * @return
	 */
	static public String getDNS() {
		String ip = "";
		try {
			if (mContext != null) {
				// WIFI 管理
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				DhcpInfo dhcpInfo = wm.getDhcpInfo();
				int dns1 = dhcpInfo.dns1;
				int dns2 = dhcpInfo.dns2;
				// Both DHCP DNS servers are joined with a bar, each in intToIp byte order; a zero
				// field prints as 0.0.0.0.
				ip = intToIp(dns1) + "|" + intToIp(dns2);
			} else {
				ip = "";
			}
		} catch (Exception e) {
		}
		return ip;
	}

	/**
	 * 获取 wifi DHCP 分配的IP 地址
	 * 
	 * @return
	 */
	static public String getDHCPIP() {
		String ip = "";
		try {
			if (mContext != null) {
				// WIFI 管理
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				// Converted with intToIp, least significant byte first. Returns "" when there is no
				// context or the lookup fails.
				ip = intToIp(wm.getDhcpInfo().ipAddress);
			}
		} catch (Exception e) {
		}
		return ip;
	}

	/**
	 * Scans the running processes for the one with this pid. It returns "" when the process list
	 * is null and null when no entry matches. For an entry whose process name is not an installed
	 * package, getApplicationInfo throws, the exception is swallowed and the loop moves on, so
	 * that process also yields null. The label from getApplicationLabel is discarded.
	 */
	private String getAppName(int pID) {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE); 
        List l = am.getRunningAppProcesses(); 
        if (l == null) {
            return "";
        }
        Iterator i = l.iterator(); 
        PackageManager pm = this.getPackageManager(); 
        while(i.hasNext()) { 
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next()); 
            try { 
                if(info.pid == pID) { 
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA)); 
                    return info.processName; 
                } 
            } catch(Exception e) { 
            } 
        } 
        return null; 
   }

   /**
    * Replaces the shared context with its own application context; mContext must already have been
    * set by onCreate.
    */
   public static void release(){
		mContext = mContext.getApplicationContext();
   }

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * On a disconnect with error code -1014, and only when getSysID returns 8997, it opens the
	 * main activity with a "conflict" extra set to true and writes a log line.
	 * FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the Application, not on
	 * an Activity.
	 */
	class ConflictConnectionListener implements EMConnectionListener {
		@Override
		public void onDisconnected(int error) {
			if (error == -1014 && getSysID() == 8997) { 
				Intent intent = new Intent(mContext, SolteTroMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("conflict", true);
				startActivity(intent);
				CrashHandler.writeLog("爱上启动", "app auto start");
			}
		}

		@Override
		public void onConnected() {
		}
	}

	/**
	 * 增加后台切换监听器队列
	 */
	private List<ActivityBackGroudListener> mActivityBackGroudListenerList = new ArrayList<ActivityBackGroudListener>();

	/**
	 * Number of activities that are started but not yet stopped; 0 means the app is in the
	 * background.
	 */
	private int mFinalCount;

	public void registerActivityBackGroud(){
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {
				// When one activity opens another, the new one starts before the old one stops, so
				// the count goes 1, 2, 1 and no background or foreground notification fires during
				// the switch.
				mFinalCount++;
				DebugLog.debug("BackGroud", "", "onActivityStarted:" + mFinalCount);
				//如果mFinalCount ==1，说明是从后台到前台
				if (mFinalCount == 1) {
					//说明从后台回到了前台
					for (ActivityBackGroudListener listener : mActivityBackGroudListenerList) {
						listener.backGroudNotify(false);
					}
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Listeners are notified in registration order, both here and in
				// onActivityStarted.
				mFinalCount--;
				DebugLog.debug("BackGroud", "", "onActivityStopped:" + mFinalCount);
				//如果mFinalCount ==0，说明是前台到后台
				if (mFinalCount == 0) {
					//说明从前台回到了后台
					for (ActivityBackGroudListener listener : mActivityBackGroudListenerList) {
						listener.backGroudNotify(true);
					}
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	/**
	 * 增加后台切换通知接收器
	 * @param ls
	 */
	public void registerActivityBackGroudListener(ActivityBackGroudListener ls) {
		// Removing first keeps each listener in the list at most once; registering it twice leaves
		// a single entry, moved to the end of the notification order. Null is ignored.
		if (ls != null) {
			unregisterActivityBackGroudListener(ls);
			mActivityBackGroudListenerList.add(ls);
		}
	}

	/**
	 * 移除后台切换通知接收器
	 * @param ls
	 */
	public void unregisterActivityBackGroudListener(ActivityBackGroudListener ls) {
		if (ls != null) {
			mActivityBackGroudListenerList.remove(ls);
		}
	}

	/**
	 * backGroudNotify gets true when the last started activity stops and false when the first
	 * activity starts again.
	 */
	public interface ActivityBackGroudListener {
		void backGroudNotify(boolean isGoToBackGroud);
	}
}
