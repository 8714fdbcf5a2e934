package cn.soltetro.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.cloudapp.bean.RadioItemBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvezo.app.analytics.Md5Util;
import com.weibo.android.model.Status;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.UploadSearchData;

/**
 * Shared helpers: screen and device values, paths and files, number and time formatting, network
 * state, request parameters, toasts and dialogs, the account record, the activity stack and the
 * thread start hooks.
 */
public class CommUtils {

	// ------------------------------------------------------------------ refresh intervals

	/** Lists refresh their data when the last answer is older than this (ms). */
	public static final long REFRESH_INTERVAL = 30 * 60 * 1000L;
	/** Same, for the live recommend list. */
	public static final long DEFAULT_TTL = REFRESH_INTERVAL;
	/** Same, for the live page; shortened when debug logging is on. */
	public static long refreshInterval = REFRESH_INTERVAL;
	/** Comment ticker position of the play page. */
	public static int commentIndex = 0;

	// ------------------------------------------------------------------ screen and device

	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float density = 0;

	private static Context appContext() {
		Context c = SolteTroApplication.mContext;
		return c == null ? null : c.getApplicationContext();
	}

	/** Reads width, height and density of the display again. */
	public static void updateScreenMetrics() {
		Context c = appContext();
		if (c == null) {
			return;
		}
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	private static void ensureMetrics() {
		if (screenWidth <= 0 || density <= 0) {
			updateScreenMetrics();
		}
	}

	public static int getScreenWidth() {
		ensureMetrics();
		return screenWidth;
	}

	public static int getScreenHeight() {
		ensureMetrics();
		return screenHeight;
	}



	/** dp to px, rounded; without a context the dp value itself. */
	public static int dip2px(Context context, float dp) {
		float d;
		if (context != null) {
			d = context.getResources().getDisplayMetrics().density;
		} else {
			ensureMetrics();
			d = density > 0 ? density : 1f;
		}
		return (int) (dp * d + 0.5f);
	}




	public static int getStatusBarHeight(Context context) {
		if (context == null) {
			return 0;
		}
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Slide banners are 720 x 300 pictures. */
	public static int getSlideImageHeight(int width) {
		return width * 300 / 720;
	}

	/** Special-topic pictures are 720 x 240. */
	public static int getSpecImageHeight(int width) {
		return width * 240 / 720;
	}

	/** Flow pictures are 720 x 360. */
	public static int getFlowImageHeight(int width) {
		return width * 360 / 720;
	}

	/** Height of a full-width slide banner. */
	public static int getSlideHeight() {
		return getSlideImageHeight(getScreenWidth());
	}



	/** Full-width ad picture with the slide proportions. */
	public static void adjustAdImageSize(Activity activity, ImageView imageView) {
		if (imageView == null || imageView.getLayoutParams() == null) {
			return;
		}
		int width = getScreenWidth();
		imageView.getLayoutParams().width = width;
		imageView.getLayoutParams().height = getSlideImageHeight(width);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/** The pager's parent takes the pager's height. */
	public static void adjustPagerParentHeight(ViewPager viewPager) {
		if (viewPager == null || !(viewPager.getParent() instanceof View)) {
			return;
		}
		View parent = (View) viewPager.getParent();
		if (parent.getLayoutParams() != null && viewPager.getLayoutParams() != null) {
			parent.getLayoutParams().height = viewPager.getLayoutParams().height;
			parent.requestLayout();
		}
	}

	public static int getPageCount(int size, int perPage) {
		if (perPage <= 0 || size <= 0) {
			return 0;
		}
		return (size + perPage - 1) / perPage;
	}



	public static int getListSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	/** Called by every screen: screen values. */
	public static void initDeviceParams(Activity activity) {
		if (SolteTroApplication.mContext == null && activity != null) {
			SolteTroApplication.mContext = activity;
		}
		updateScreenMetrics();
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
		return null;
	}

	public static boolean isChineseLocale(Context context) {
		Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
		return locale != null && "zh".equals(locale.getLanguage());
	}


	/** A device with little memory does not get the 5.1 streams. */
	public static boolean isLimitedMode(Context context) {
		if (context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am != null && (am.isLowRamDevice() || am.getMemoryClass() < 128);
	}

	/** On Wi-Fi a short play buffer is enough. */
	public static boolean useShortPlayBuffer() {
		return isWifi(appContext());
	}

	// ------------------------------------------------------------------ network state

	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}



	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}


	/** Connected through the mobile operator (not Wi-Fi): traffic is charged. */
	public static boolean isOperatorNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}


	/** "wifi", "mobile" or "none". */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** The HTTP proxy the system sets for the current network, or NO_PROXY. */
	public static java.net.Proxy getProxy() {
		String host = System.getProperty("http.proxyHost");
		int port = parseInt(System.getProperty("http.proxyPort"));
		if (!TextUtils.isEmpty(host) && port > 0) {
			return new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress(host, port));
		}
		return java.net.Proxy.NO_PROXY;
	}

	/** Server time difference: when it was last read and how far the server clock is off (ms). */
	public static class GTD {
		public long lastTime = 0;
		public long offTime = 0;
	}

	/** From the Date header of the last server answer (NetUtils). */
	public static GTD getGtd(Context context) {
		GTD gtd = new GTD();
		gtd.lastTime = NetUtils.serverTimeRead;
		gtd.offTime = NetUtils.serverTimeOffset;
		return gtd;
	}

	// ------------------------------------------------------------------ thread start hooks

	// The thread is not renamed: Thread.setName locks the thread object, which a data thread's
	// waitDataType holds while its caller waits for the data type.
	private static void startThread(int priority) {
		try {
			android.os.Process.setThreadPriority(priority);
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
	}

	/** Stream connect/data threads of the play engine. */
	public static void onThreadStart() {
		startThread(android.os.Process.THREAD_PRIORITY_AUDIO);
	}

	/** Decoder threads. */
	public static void prepareThread() {
		startThread(android.os.Process.THREAD_PRIORITY_AUDIO);
	}

	/** PCM play and HLS segment threads. */
	public static void initThread() {
		startThread(android.os.Process.THREAD_PRIORITY_AUDIO);
	}

	/** HTTP / RTMP stream threads. */
	public static void prepare() {
		startThread(android.os.Process.THREAD_PRIORITY_AUDIO);
	}

	/** MMS stream thread. */
	public static void prepareConnection() {
		startThread(android.os.Process.THREAD_PRIORITY_AUDIO);
	}

	/** RTSP stream and login threads. */
	public static void prepareNetwork() {
		startThread(android.os.Process.THREAD_PRIORITY_DEFAULT);
	}

	public static void prepareRequest() {
		startThread(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	}

	public static void beforeNetworkRequest() {
		startThread(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	}

	public static void prepareBackgroundLoad() {
		startThread(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	}

	public static void prepareWorkerThread() {
		startThread(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	}

	public static void prepareDownloadThread() {
		startThread(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	}

	/** A Handler made next needs a Looper on this thread. */
	public static void ensureLooper() {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
	}

	// ------------------------------------------------------------------ global state, paths

	/** Paths and screen values, once a context is known. */
	public static void initGlobalState() {
		if (TextUtils.isEmpty(SolteTroApplication.gFilePath) || TextUtils.isEmpty(SolteTroApplication.gFileFolderHistoryPlay)) {
			initAppDirs();
		}
		ensureMetrics();
	}

	public static void init() {
		initGlobalState();
	}

	public static void initialize() {
		initGlobalState();
	}

	/** A receiver may run before any screen: the context is taken from it. */
	public static void init(Context context) {
		if (SolteTroApplication.mContext == null) {
			SolteTroApplication.mContext = context;
		}
		initGlobalState();
	}

	public static void initDefaults() {
		updateScreenMetrics();
	}

	public static void prepareEnvironment() {
		initAppDirs();
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}



	/**
	 * gFilePath: [sd card]/[app base folder]/ (with the trailing separator), or the app's own
	 * files folder without a card.
	 */
	public static synchronized void initFilePath() {
		String base;
		Context c = appContext();
		if (hasSdCard()) {
			base = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else if (c != null) {
			base = c.getFilesDir().getAbsolutePath();
		} else {
			return;
		}
		String path = base + File.separator + SolteTroApplication.getAppBaseFolder() + File.separator;
		createFolder(path);
		SolteTroApplication.gFilePath = path;
		SolteTroApplication.gMyFilePath = path;
	}

	/** gFilePath, set first when it is not yet. */
	static String filePath() {
		if (TextUtils.isEmpty(SolteTroApplication.gFilePath)) {
			initFilePath();
		}
		return SolteTroApplication.gFilePath;
	}

	/** The folders under gFilePath (no trailing separator). */
	public static synchronized void initFolders() {
		if (TextUtils.isEmpty(SolteTroApplication.gFilePath)) {
			initFilePath();
		}
		String root = SolteTroApplication.gFilePath;
		if (TextUtils.isEmpty(root)) {
			return;
		}
		SolteTroApplication.gFileFolder = root + "file";
		SolteTroApplication.gFileFolderAudio = root + "audio";
		SolteTroApplication.gFileFolderRecommend = root + "recommend";
		SolteTroApplication.gFileFolderHistoryPlay = root + "history";
		SolteTroApplication.gFileFolderAudioPack = root + "audiopack";
		SolteTroApplication.gFileFolderAudioAD = root + "audioad";
		SolteTroApplication.gFileProtocolCachePath = root + SolteTroApplication.ProtocolCachePath;
		SolteTroApplication.gFileFolderUpImage = root + "upimage";
		SolteTroApplication.gFileFolderDownImage = root + "downimage";
		String[] all = { SolteTroApplication.gFileFolder, SolteTroApplication.gFileFolderAudio,
				SolteTroApplication.gFileFolderRecommend, SolteTroApplication.gFileFolderHistoryPlay,
				SolteTroApplication.gFileFolderAudioPack, SolteTroApplication.gFileFolderAudioAD,
				SolteTroApplication.gFileProtocolCachePath, SolteTroApplication.gFileFolderUpImage,
				SolteTroApplication.gFileFolderDownImage };
		for (String f : all) {
			createFolder(f);
		}
	}

	public static void initAppDirs() {
		initFilePath();
		initFolders();
	}

	/** The user's files are kept apart: "[register name]_" while logged in, else "". */
	public static String getFilePrefix() {
		UserManager um = UserManager.getInstance();
		if (um.isLogin() && !TextUtils.isEmpty(um.getRegisterName())) {
			return um.getRegisterName() + "_";
		}
		return "";
	}

	/** Reads the local settings and the stored server address before the first request. */
	public static void loadLocalConfig() {
		AppSettings.getInstance().loadSettings();
		ConfigUrlData.getInstance();
	}

	public static boolean createFolder(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	/** Makes the folders of path; a path not ending in a separator names a file, so its parent. */
	public static void createDirs(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File f = new File(path);
		if (path.endsWith(File.separator)) {
			f.mkdirs();
		} else if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
	}

	public static boolean createFile(String path) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			return f.exists() || f.createNewFile();
		} catch (IOException e) {
			AppLog.logStackTrace(e);
			return false;
		}
	}

	public static long getFolderSize(File dir) {
		return FileUtils.getDirSize(dir);
	}

	/** Size of a file or folder in MB. */
	public static long getFileSize(File file) {
		return getFolderSize(file) / (1024 * 1024);
	}

	/** Free space of the storage holding path, in bytes. */
	public static long getAvailableSpace(String path) {
		try {
			StatFs fs = new StatFs(path);
			return fs.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getTotalSpace(String path) {
		try {
			StatFs fs = new StatFs(path);
			return fs.getTotalBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Free space in MB. */
	public static long getAvailableSize(String path) {
		return getAvailableSpace(path) / (1024 * 1024);
	}

	/** Bytes as "12.3M" / "1.20G" / "512K". */
	public static String formatSize(double bytes) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (bytes >= 1024d * 1024 * 1024) {
			return df.format(bytes / (1024d * 1024 * 1024)) + "G";
		} else if (bytes >= 1024d * 1024) {
			return df.format(bytes / (1024d * 1024)) + "M";
		} else if (bytes >= 1024d) {
			return df.format(bytes / 1024d) + "K";
		}
		return df.format(Math.max(0, bytes)) + "B";
	}

	/** Two decimals, e.g. 3.14159 gives "3.14". */
	public static String formatDouble(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	public static boolean hasFileSuffix(String path, String suffix) {
		return path != null && suffix != null && path.toLowerCase(Locale.US).endsWith(suffix.toLowerCase(Locale.US));
	}

	/** The name without folder and extension: "/a/b/song.mp3" gives "song". */
	public static String trimFileName(String fileName) {
		if (fileName == null) {
			return "";
		}
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static Object readObject(String path) {
		return SerializationUtil.readObjectFromFile(path);
	}

	public static Object readObject(InputStream in) {
		return SerializationUtil.readObject(in);
	}

	public static Object loadObject(String path) {
		return SerializationUtil.readObjectFromFile(path);
	}

	public static void saveObject(Object obj, String path) {
		createDirs(path);
		SerializationUtil.writeObjectToFile(obj, path);
	}

	public static void writeObject(Object obj, String path) {
		saveObject(obj, path);
	}

	/** Downloads url into saveFileName; returns the bytes written, 0 on failure. */
	public static int downloadFile(String url, String saveFileName, android.os.Handler handler) {
		return NetUtils.downloadToFile(url, saveFileName, handler);
	}

	/** A cached picture file decoded (a still image; no file gives no bitmap). */
	public static cn.soltetro.protocol.AdTypeData loadImageData(String fileName) {
		cn.soltetro.protocol.AdTypeData data = new cn.soltetro.protocol.AdTypeData();
		if (fileName != null && new File(fileName).exists()) {
			data.ad_pic_no = BitmapFactory.decodeFile(fileName);
		}
		return data;
	}

	/** File path of a content or file Uri. */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	// ------------------------------------------------------------------ audio file durations

	private static final int[] AAC_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
			12000, 11025, 8000, 7350 };

	/** Seconds of an ADTS AAC file: number of frames * 1024 / sample rate. */
	public static int getAacDuration(String path) {
		try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
			long frames = 0;
			int rate = 0;
			byte[] h = new byte[7];
			long pos = 0;
			long len = f.length();
			while (pos + 7 <= len) {
				f.seek(pos);
				f.readFully(h);
				if ((h[0] & 0xff) != 0xff || (h[1] & 0xf0) != 0xf0) {
					break;
				}
				int idx = (h[2] >> 2) & 0x0f;
				if (idx < AAC_RATES.length) {
					rate = AAC_RATES[idx];
				}
				int frameLen = ((h[3] & 0x03) << 11) | ((h[4] & 0xff) << 3) | ((h[5] & 0xe0) >> 5);
				if (frameLen < 7) {
					break;
				}
				frames++;
				pos += frameLen;
			}
			return rate > 0 ? (int) (frames * 1024 / rate) : 0;
		} catch (Exception e) {
			return 0;
		}
	}


	/** Seconds of an FLV file: the timestamp of its last tag. */
	public static int getFlvDuration(String path) {
		try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
			long len = f.length();
			if (len < 13 + 11) {
				return 0;
			}
			f.seek(len - 4);
			long lastTagSize = f.readInt() & 0xffffffffL;
			long tagStart = len - 4 - lastTagSize;
			if (lastTagSize < 11 || tagStart < 9) {
				return 0;
			}
			f.seek(tagStart + 4);
			int ts = (f.readUnsignedByte() << 16) | (f.readUnsignedByte() << 8) | f.readUnsignedByte();
			int tsExt = f.readUnsignedByte();
			long ms = ((long) tsExt << 24) | ts;
			return (int) (ms / 1000);
		} catch (Exception e) {
			return 0;
		}
	}


	// ------------------------------------------------------------------ numbers and strings

	/** 0 when the text is no number. */
	public static int parseInt(String s) {
		return parseInt(s, 10);
	}

	public static int parseInt(String s, int radix) {
		try {
			return Integer.parseInt(s.trim(), radix);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int toInt(String s) {
		return parseInt(s);
	}

	public static int toInt(boolean b) {
		return b ? 1 : 0;
	}

	public static Integer toInteger(String s) {
		return Integer.valueOf(parseInt(s));
	}



	public static Integer parseInteger(String s) {
		return Integer.valueOf(parseInt(s));
	}

	public static Integer stringToInteger(String s) {
		return Integer.valueOf(parseInt(s));
	}

	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}



	public static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}


	/** The collection sort index; a missing one sorts last. */
	public static int parseIndex(String index) {
		if (TextUtils.isEmpty(index)) {
			return Integer.MAX_VALUE;
		}
		return parseInt(index);
	}

	public static String intToString(int i) {
		return String.valueOf(i);
	}

	public static String convertId(int id) {
		return String.valueOf(id);
	}

	public static String convertToString(Object o) {
		return o == null ? "" : String.valueOf(o);
	}



	public static String toSafeString(String s) {
		return s == null ? "" : s;
	}

	public static String bytesToString(byte[] data) {
		if (data == null) {
			return "";
		}
		try {
			return new String(data, "utf-8");
		} catch (IOException e) {
			return new String(data);
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean containsString(String s, String part) {
		return s != null && part != null && s.contains(part);
	}

	public static boolean containsIgnoreCase(String s, String part) {
		return indexOfIgnoreCase(s, part) >= 0;
	}

	public static int indexOfIgnoreCase(String s, String part) {
		if (s == null || part == null) {
			return -1;
		}
		return s.toLowerCase(Locale.US).indexOf(part.toLowerCase(Locale.US));
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
	}

	public static boolean startsWith(String s, String prefix) {
		return s != null && prefix != null && s.startsWith(prefix);
	}

	public static boolean endsWith(String s, String suffix) {
		return s != null && suffix != null && s.toLowerCase(Locale.US).endsWith(suffix.toLowerCase(Locale.US));
	}

	public static boolean isSameProtocol(String protocol, String name) {
		return protocol != null && name != null && protocol.trim().equalsIgnoreCase(name);
	}

	/** Same address when they match ignoring case and a trailing "/". */
	public static boolean isSameAddress(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		String x = a.trim().toLowerCase(Locale.US);
		String y = b.trim().toLowerCase(Locale.US);
		if (x.endsWith("/")) {
			x = x.substring(0, x.length() - 1);
		}
		if (y.endsWith("/")) {
			y = y.substring(0, y.length() - 1);
		}
		return x.equals(y);
	}

	/** Lower case, no spaces, no punctuation: for matching search words. */
	public static String normalizeText(String s) {
		if (s == null) {
			return "";
		}
		return s.replaceAll("[\\s\\p{Punct}，。、！？：；（）【】《》“”‘’·-]", "").toLowerCase(Locale.US);
	}

	/** 12345 gives "1.2万", 123456789 gives "1.2亿", smaller numbers stay as they are. */
	public static String formatCount(int count) {
		if (count >= 100000000) {
			return new DecimalFormat("0.#").format(count / 100000000d) + "亿";
		} else if (count >= 10000) {
			return new DecimalFormat("0.#").format(count / 10000d) + "万";
		}
		return String.valueOf(Math.max(0, count));
	}

	/** Numeric text is shortened like formatCount(int); other text is kept. */
	public static String formatCount(String count) {
		if (TextUtils.isEmpty(count)) {
			return count == null ? "" : count;
		}
		try {
			return formatCount(Integer.parseInt(count.trim()));
		} catch (NumberFormatException e) {
			return count;
		}
	}

	/** Spoken form of a count, e.g. "1.2万次". */
	public static String describeCount(int count) {
		return formatCount(count) + "次";
	}

	public static String describePlayCount(String count) {
		return formatCount(count) + "次";
	}


	/** The corner text of a content item, trimmed. */
	public static String formatText(String s) {
		return s == null ? "" : s.trim();
	}


	public static String trimTitle(String title) {
		return formatText(title);
	}

	/** "7" gives "07"; two digits or more stay. */
	public static String padTwoDigits(String s) {
		if (s != null && s.length() == 1) {
			return "0" + s;
		}
		return s == null ? "" : s;
	}


	/** Text with chars start..end coloured with the colour resource. */
	public static SpannableString getColorText(CharSequence text, int start, int end, int colorRes) {
		SpannableString ss = new SpannableString(text);
		Context c = appContext();
		if (c != null && start >= 0 && start <= end && end <= text.length()) {
			ss.setSpan(new ForegroundColorSpan(c.getResources().getColor(colorRes)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/** Content description of a slide: its hint, else what it opens. */
	public static String getSlideContentDescription(int actionType, String hint) {
		if (!TextUtils.isEmpty(hint)) {
			return hint;
		}
		return "轮播图" + actionType;
	}

	/** Feedback type code for the reason picked (1 = first reason); none picked is "other" (5). */
	public static String getFeedbackType(int index) {
		if (index < 0 || index > 4) {
			return "5";
		}
		return String.valueOf(index + 1);
	}

	/** Text cut to maxLen chars after start, "..." marking the cut. */
	public static void setLimitedText(TextView tv, String text, int start, int maxLen) {
		if (tv == null) {
			return;
		}
		if (text == null) {
			text = "";
		}
		if (start > 0 && start < text.length()) {
			text = text.substring(start);
		}
		if (text.length() > maxLen) {
			text = text.substring(0, maxLen) + "...";
		}
		tv.setText(text);
	}

	public static void setTitleText(TextView tv, String text, int start, int maxLen) {
		setLimitedText(tv, text, start, maxLen);
	}

	/** Text ellipsized to the pixel width (as it is when the width is not known yet). */
	public static void setTitleText(TextView tv, String text, int width) {
		if (tv == null) {
			return;
		}
		if (text == null) {
			text = "";
		}
		if (width > 0) {
			tv.setText(TextUtils.ellipsize(text, tv.getPaint(), width, TextUtils.TruncateAt.END));
		} else {
			tv.setText(text);
		}
	}

	// ------------------------------------------------------------------ time

	private static long toMillis(long t) {
		// Server times come in seconds or milliseconds.
		return t > 0 && t < 100000000000L ? t * 1000 : t;
	}

	/** Epoch text in seconds or ms, as ms. */
	public static long toTimeMillis(String s) {
		return toMillis(parseLong(s));
	}

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd" };

	/** A date text (several layouts) or epoch text; null when none fits. */
	public static Date parseTime(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		String t = s.trim();
		if (t.matches("\\d{9,}")) {
			return new Date(toMillis(parseLong(t)));
		}
		for (String p : DATE_PATTERNS) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
				f.setLenient(false);
				return f.parse(t);
			} catch (ParseException e) {
				// next layout
			}
		}
		return null;
	}


	public static long toTimestamp(Date d) {
		return d == null ? 0 : d.getTime();
	}

	/** ms of a date text, 0 when it is no date. */
	public static long parseTimeMillis(String s) {
		return toTimestamp(parseTime(s));
	}

	/**
	 * Elapsed time in words: under a minute "刚刚", then "n分钟前", "n小时前", "n天前", then
	 * "n个月前" and "n年前".
	 */
	public static String formatTimeAgo(long elapsed) {
		if (elapsed < 60 * 1000L) {
			return "刚刚";
		}
		long min = elapsed / (60 * 1000L);
		if (min < 60) {
			return min + "分钟前";
		}
		long hour = min / 60;
		if (hour < 24) {
			return hour + "小时前";
		}
		long day = hour / 24;
		if (day < 30) {
			return day + "天前";
		}
		if (day < 365) {
			return (day / 30) + "个月前";
		}
		return (day / 365) + "年前";
	}

	/** Age of a date in words; "" without a date. */
	public static String formatTimeAgo(Date date) {
		if (date == null) {
			return "";
		}
		return formatTimeAgo(System.currentTimeMillis() - date.getTime());
	}




	/** Age of a timestamp (seconds or ms); 0 is "刚刚". */
	public static String formatTime(long uptime) {
		if (uptime <= 0) {
			return "刚刚";
		}
		return formatTimeAgo(System.currentTimeMillis() - toMillis(uptime));
	}

	/**
	 * A time text as shown in lists: "" when it is empty or no date, its age in words within a
	 * week, otherwise its date ("yyyy-MM-dd").
	 */
	public static String formatRelativeTime(long time, Context context) {
		if (time <= 0) {
			return "";
		}
		long elapsed = System.currentTimeMillis() - time;
		if (elapsed < 7 * 24 * 3600 * 1000L) {
			return formatTimeAgo(Math.max(0, elapsed));
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}

	public static String formatTime(String time, Context context) {
		return formatRelativeTime(toTimestamp(parseTime(time)), context);
	}






	/** "MM-dd" of the last update, or "" without a date. */
	public static String formatUpdateTime(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("MM-dd", Locale.US).format(date);
	}

	public static String formatUpdateTime(String time) {
		return formatUpdateTime(parseTime(time));
	}

	/** Seconds text as "mm:ss", or "h:mm:ss" from an hour on; "" for no or 0 seconds. */
	public static String formatDuration(String seconds) {
		int total = parseInt(seconds);
		if (total <= 0) {
			return "";
		}
		int h = total / 3600;
		int m = (total % 3600) / 60;
		int sec = total % 60;
		if (h > 0) {
			return h + ":" + padTwoDigits(String.valueOf(m)) + ":" + padTwoDigits(String.valueOf(sec));
		}
		return padTwoDigits(String.valueOf(m)) + ":" + padTwoDigits(String.valueOf(sec));
	}



	private static int minuteOfDay(String hhmm) throws ParseException {
		if (hhmm == null) {
			throw new ParseException("no time", 0);
		}
		String[] parts = hhmm.trim().split(":");
		if (parts.length < 2) {
			throw new ParseException(hhmm, 0);
		}
		try {
			int h = Integer.parseInt(parts[0].trim());
			int m = Integer.parseInt(parts[1].trim());
			return h * 60 + m;
		} catch (NumberFormatException e) {
			throw new ParseException(hhmm, 0);
		}
	}

	private static int nowMinute() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/**
	 * Whether now lies in start..end ("HH:mm", end excluded). An end before the start runs past
	 * midnight, e.g. 23:00-01:00 holds 00:30.
	 */
	public static boolean isInTimeRange(String start, String end) throws ParseException {
		int s = minuteOfDay(start);
		int e = minuteOfDay(end);
		int now = nowMinute();
		if (e <= s) {
			return now >= s || now < e;
		}
		return now >= s && now < e;
	}

	public static boolean isPlayingNow(String start, String end) throws ParseException {
		return isInTimeRange(start, end);
	}

	/** Today's program start..end is over: its end has passed. */
	public static boolean isProgramOver(String start, String end) throws ParseException {
		int s = minuteOfDay(start);
		int e = minuteOfDay(end);
		if (e <= s) {
			// runs past midnight: over only once the next day has come, which is not today
			return false;
		}
		return nowMinute() >= e;
	}

	public static boolean isBeforeTimeRange(String start, String end) throws ParseException {
		return isProgramOver(start, end);
	}

	/** "HH:mm" with an hour 0..23 and a minute 0..59. */
	public static boolean isValidTime(String time) {
		if (time == null || !time.trim().matches("\\d{1,2}:\\d{2}")) {
			return false;
		}
		String[] p = time.trim().split(":");
		int h = parseInt(p[0]);
		int m = parseInt(p[1]);
		return h >= 0 && h < 24 && m >= 0 && m < 60;
	}

	/** Index of the program on air now, 0 when none is. */
	public static int getCurProgramIndex(List<?> programs) {
		if (programs == null) {
			return 0;
		}
		for (int i = 0; i < programs.size(); i++) {
			Object o = programs.get(i);
			if (o instanceof ProgramData && ((ProgramData) o).isCurProgram()) {
				return i;
			}
		}
		return 0;
	}



	/** Newest first, by created_at. */
	public static void sortStatuses(ArrayList<Status> statuses) {
		if (statuses == null) {
			return;
		}
		Collections.sort(statuses, new Comparator<Status>() {
			@Override
			public int compare(Status a, Status b) {
				long ta = statusTime(a);
				long tb = statusTime(b);
				return ta < tb ? 1 : (ta == tb ? 0 : -1);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private static long statusTime(Status s) {
		try {
			return Date.parse(s.getCreatedAt());
		} catch (Exception e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ urls and parameters

	public static boolean isHttpUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.trim().toLowerCase(Locale.US);
		return u.startsWith("http://") || u.startsWith("https://");
	}





	/** A local file path or file:// url (not a stream). */
	public static boolean isLocalFile(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String u = url.trim();
		return u.startsWith("/") || u.toLowerCase(Locale.US).startsWith("file://");
	}


	/** A radio address the player can open. */
	public static boolean isValidRadioAddress(String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		String a = address.trim().toLowerCase(Locale.US);
		return a.matches("(http|https|mms|mmsh|rtsp|rtmp)://[^\\s/]+.*");
	}

	// Server radio ids have at most six characters; custom radios get longer ones (buildChannelId).

	/** An id the server knows (a radio with programs and details). */
	public static boolean isValidRid(String rid) {
		return !TextUtils.isEmpty(rid) && rid.trim().length() <= 6;
	}



	/** Not the id of a custom radio. */
	public static boolean isInvalidRadioId(String rid) {
		return TextUtils.isEmpty(rid) || isValidRid(rid);
	}

	/** Id of a custom radio made at time ms. */
	public static String buildChannelId(long ms) {
		return String.valueOf(ms);
	}

	/** URL-encodes a value (UTF-8); null gives "". */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (IOException e) {
			return value;
		}
	}



	/** Appends "&key=value" with the value URL-encoded. */
	public static void appendParam(StringBuffer sb, String key, String value) {
		sb.append('&').append(key).append('=').append(urlEncode(value));
	}

	public static void addParam(StringBuffer sb, String key, String value) {
		appendParam(sb, key, value);
	}

	/**
	 * A query "k=v&k=v" with every value encoded once: values already encoded are decoded first,
	 * so encoding twice changes nothing.
	 */
	public static String encodeParams(String query) {
		if (query == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				sb.append(pair);
			} else {
				String v = pair.substring(eq + 1);
				try {
					v = URLDecoder.decode(v, "utf-8");
				} catch (Exception e) {
					// not encoded yet
				}
				sb.append(pair.substring(0, eq)).append('=').append(urlEncode(v));
			}
		}
		return sb.toString();
	}





	public static String buildUserParam(String userName) {
		return "un=" + urlEncode(userName);
	}


	/** The server's answer word ("Success", "Fail", ...): trimmed and URL-decoded. */
	public static String decodeResponse(String response) {
		if (response == null) {
			return "";
		}
		String r = response.trim();
		try {
			return URLDecoder.decode(r, "utf-8").trim();
		} catch (Exception e) {
			return r;
		}
	}


	/** POSTs data to http://host/path; the answer or null. */
	public static byte[] postData(String host, String path, String data) {
		return NetUtils.postActionDataRetry(host, path, data, 10 * 1000, 1);
	}


	/** The parameters every server request carries: app, version, channel, device, network. */
	public static String getCommonParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("sid=").append(SolteTroApplication.getSysID());
		sb.append("&vid=").append(SolteTroApplication.getVersionID());
		sb.append("&cid=").append(SolteTroApplication.getChannelID());
		sb.append("&svd=").append(SolteTroApplication.getSubVersionID());
		sb.append("&imi=").append(urlEncode(SolteTroApplication.getImei()));
		sb.append("&ims=").append(urlEncode(SolteTroApplication.getImsi()));
		sb.append("&nst=").append(getNetworkType(appContext()));
		sb.append("&un=").append(urlEncode(getUserName()));
		return sb.toString();
	}

	public static String getCommonParams(String extra) {
		if (TextUtils.isEmpty(extra)) {
			return getCommonParams();
		}
		return getCommonParams() + (extra.startsWith("&") ? extra : "&" + extra);
	}





	/** url with the common parameters added. */
	public static String formatUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + getCommonParams();
	}


	/** What the named scheme of the app's web links is: the package name. */
	public static String getConfigValue(String key) {
		if ("scheme".equals(key)) {
			Context c = appContext();
			return c != null ? c.getPackageName() : "";
		}
		Context c = appContext();
		String v = c != null ? getMetaData(c, key) : null;
		return v == null ? "" : v;
	}


	/** Search request: type, keyword, first row, page size. */
	public static UploadSearchData buildSearchData(String type, String keyword, int offset) {
		UploadSearchData data = new UploadSearchData();
		data.rtp = type == null ? "" : type;
		data.kwd = keyword == null ? "" : keyword;
		data.brn = String.valueOf(offset);
		data.rct = SolteTroApplication.SearchMaxCount;
		return data;
	}


	/** Page url of the user agreement (server configuration). */
	public static String getUserTalkUrl() {
		return GetConf.getInstance().getUserTalkUrl();
	}

	// ------------------------------------------------------------------ account record

	private static final String ACCOUNT_PREF = "soltetro_account";

	private static android.content.SharedPreferences accountPrefs() {
		Context c = appContext();
		return c == null ? null : c.getSharedPreferences(ACCOUNT_PREF, Context.MODE_PRIVATE);
	}

	private static void putAccount(String key, String value) {
		android.content.SharedPreferences p = accountPrefs();
		if (p != null) {
			p.edit().putString(key, value == null ? "" : value).commit();
		}
	}

	private static String getAccountValue(String key) {
		android.content.SharedPreferences p = accountPrefs();
		return p == null ? "" : p.getString(key, "");
	}

	/**
	 * One account record per kind (0 = own account, 1 = chat room, 2 = bound/third-party): name,
	 * password and two flags, joined by "&". An empty name clears the record.
	 */
	private static void saveRecord(String name, String pwd, String flag1, String flag2, String kind) {
		String value = TextUtils.isEmpty(name) ? ""
				: toSafeString(name) + "&" + toSafeString(pwd) + "&" + toSafeString(flag1) + "&" + toSafeString(flag2);
		putAccount("record_" + kind, value);
	}

	private static String[] record(String kind) {
		String r = getAccountValue("record_" + kind);
		return TextUtils.isEmpty(r) ? new String[0] : r.split("&", -1);
	}

	public static void saveLoginInfo(String name, String pwd, String flag1, String flag2, String kind) {
		saveRecord(name, pwd, flag1, flag2, kind);
	}

	public static void saveChatAccount(String name, String pwd, String flag1, String flag2, String kind) {
		saveRecord(name, pwd, flag1, flag2, kind);
	}

	public static void saveChatLoginInfo(String name, String pwd, String flag1, String flag2, String kind) {
		saveRecord(name, pwd, flag1, flag2, kind);
		// the chat room signs in with the signed-in user's chat account
		UserManager.getInstance().setChatRoomAccount(name, pwd);
	}

	/** Logout writes empty values: every record is cleared. */
	public static void saveAccountInfo(String name, String pwd, String flag1, String flag2, String kind) {
		if (TextUtils.isEmpty(kind)) {
			saveRecord("", "", "", "", "0");
			saveRecord("", "", "", "", "1");
			saveRecord("", "", "", "", "2");
		} else {
			saveRecord(name, pwd, flag1, flag2, kind);
		}
	}

	public static void updateBindInfo(String name, String pwd, String flag1, String flag2, String kind) {
		saveRecord(name, pwd, flag1, flag2, kind);
	}

	public static void sendReport(String name, String pwd, String flag1, String flag2, String kind) {
		saveRecord(name, pwd, flag1, flag2, kind);
	}

	public static void reportUserState(String name, String pwd, String flag1, String flag2, String kind) {
		saveRecord(name, pwd, flag1, flag2, kind);
	}

	/** The own-account record ("" when none). */
	public static String getLoginUserInfo() {
		return getAccountValue("record_0");
	}


	/** The bound account record ("" when none). */
	public static String getBindInfo() {
		return getAccountValue("record_2");
	}


	public static String getChatUsername() {
		String[] r = record("1");
		return r.length > 0 ? r[0] : "";
	}

	public static String getChatPassword() {
		String[] r = record("1");
		return r.length > 1 ? r[1] : "";
	}

	public static void saveRegisterName(String name) {
		putAccount("register_name", name);
	}

	public static void saveRegisterPwd(String pwd) {
		putAccount("register_pwd", pwd);
	}

	public static void saveMobilePhone(String phone) {
		putAccount("mobile_phone", phone);
	}

	public static void saveSinaFriendIds(String ids) {
		putAccount("sina_friend_ids", ids);
	}

	public static String getUserName() {
		return getAccountValue("register_name");
	}

	/** The phone number of the account: the saved one, else the one the number sync found. */
	public static String getPhoneNumber() {
		String phone = getAccountValue("mobile_phone");
		if (TextUtils.isEmpty(phone) && appContext() != null) {
			phone = PrefUtils.getString(appContext(), "soltetro_phone", "");
		}
		return phone;
	}

	/** The account name pages get: the phone number, else the register name. */
	public static String getAccount() {
		String phone = getPhoneNumber();
		return TextUtils.isEmpty(phone) ? getUserName() : phone;
	}





	/** Token for the web pages of the account: MD5 of the account and the day. */
	public static String makeToken(String account) {
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		return Md5Util.md5(toSafeString(account) + ":" + day);
	}

	/** A new order id: time to the second and four random digits. */
	public static String getOrderId() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", new Random().nextInt(10000));
	}

	/** After a logout: the own and bound records go. */
	public static void onLoggedOut() {
		saveRecord("", "", "", "", "0");
		saveRecord("", "", "", "", "2");
	}

	public static void onLogout() {
		onLoggedOut();
	}

	// ------------------------------------------------------------------ radio lists

	private static String defaultRadioPath() {
		return filePath() + SolteTroApplication.getSysID() + "_radiolocal.dat";
	}

	/** The radio list stored as the one to play at start. */
	public static RadioListData getDefaultRadioList() {
		Object obj = SerializationUtil.readObjectFromFile(defaultRadioPath());
		return obj instanceof RadioListData ? (RadioListData) obj : null;
	}


	/** The list playing now, when it is a radio list. */
	public static RadioListData getCurRadioList() {
		Object list = PlayerManager.getInstance().getPlayList();
		return list instanceof RadioListData ? (RadioListData) list : null;
	}

	/** The list played last (newest of the play history). */
	public static BaseListData getLastPlayData() {
		PlayHistory history = new PlayHistory();
		return history.historyList.isEmpty() ? null : history.historyList.get(0);
	}

	@SuppressWarnings("unchecked")
	private static Vector<RadioItemBean> readRadios(String fileName) {
		Object obj = SerializationUtil.readObjectFromFile(filePath() + fileName);
		return obj instanceof Vector ? (Vector<RadioItemBean>) obj : null;
	}

	/** The custom radios. */
	public static Vector<RadioItemBean> getRadioItemList() {
		return readRadios(SolteTroApplication.gDefineRadioFile);
	}

	/** The favourite channels. */
	public static Vector<RadioItemBean> getChannelList() {
		return readRadios(SolteTroApplication.gFavorateFile);
	}

	/** The favourite channels kept online. */
	public static Vector<RadioItemBean> getOtherChannelList() {
		return readRadios(SolteTroApplication.gFavorateFileOL);
	}

	/** Adds a custom radio; the new number of custom radios, or -1 when it could not be stored. */
	public static synchronized int saveCustomRadio(RadioItemBean bean) {
		if (bean == null || TextUtils.isEmpty(filePath())) {
			return -1;
		}
		Vector<RadioItemBean> list = getRadioItemList();
		if (list == null) {
			list = new Vector<RadioItemBean>();
		}
		list.add(bean);
		String path = filePath() + SolteTroApplication.gDefineRadioFile;
		SerializationUtil.writeObjectToFile(list, path);
		return new File(path).exists() ? list.size() : -1;
	}

	/**
	 * A radio from its "|" record (the alarm and saved-list form): id, name, English name,
	 * content, areas, address, type, heat, sample rate, bit rate, new areas, available, -, FM
	 * name, chat, booking date (read into author). Null for fewer than eight fields.
	 */
	public static RadioItemBean parseRadioItem(String record) {
		if (record == null) {
			return null;
		}
		String[] f = record.split("\\|", -1);
		if (f.length < 8) {
			return null;
		}
		RadioItemBean b = new RadioItemBean();
		b.ChannelID = f[0];
		b.ChannelName = f[1];
		b.ChannelEnName = f[2];
		b.ChannelContent = f[3];
		b.ChannelAreas = f[4];
		b.ChannelAddress = f[5];
		b.ChannelType = f[6];
		b.ChannelHeat = f[7];
		if (f.length > 8) b.ChannelSampleRate = f[8];
		if (f.length > 9) b.ChannelBitRate = f[9];
		if (f.length > 10) b.ChannelAreasNew = f[10];
		if (f.length > 11) b.ChannelAvailable = f[11];
		if (f.length > 13) b.FMChannelName = f[13];
		if (f.length > 15) b.author = f[15];
		b.id = b.ChannelID;
		b.name = b.ChannelName;
		b.url = b.ChannelAddress;
		return b;
	}

	/** The city in use: the one chosen in the settings, else the located one. */
	public static String getCurrentCity() {
		String chosen = LocationHelper.getCity();
		return TextUtils.isEmpty(chosen) ? com.chinamobile.cloudapp.bean.LocationItem.getInstance().getCity() : chosen;
	}

	/** The city chosen in the settings. */
	public static String getCityName() {
		return LocationHelper.getCity();
	}

	// ------------------------------------------------------------------ images

	public static void displayImage(ImageView view, String url) {
		if (view != null) {
			ImageLoader.getInstance().displayImage(url, view);
		}
	}

	public static void displayImage(ImageView view, String url, DisplayImageOptions options) {
		if (view != null) {
			ImageLoader.getInstance().displayImage(url, view, options);
		}
	}

	public static void displayImageWithOptions(ImageView view, String url, DisplayImageOptions options) {
		displayImage(view, url, options);
	}

	public static void loadImageWithOptions(ImageView view, String url, DisplayImageOptions options) {
		displayImage(view, url, options);
	}

	public static void loadImage(ImageView view, String url) {
		displayImage(view, url);
	}

	public static void loadImage(ImageView view, String url, DisplayImageOptions options) {
		displayImage(view, url, options);
	}

	/** type 2 shows a DJ head; without a view the picture is only fetched into the cache. */
	public static void loadImage(ImageView view, String url, int type) {
		if (view == null) {
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().loadImage(url, null);
			}
			return;
		}
		SolteTroApplication.display(view, url, type, (android.os.Handler) null);
	}

	public static void displayImage(ImageView view, String url, DisplayImageOptions options, ImageLoadingListener listener) {
		if (view != null) {
			ImageLoader.getInstance().displayImage(url, view, options, listener);
		}
	}

	public static void loadImageResource(Activity activity, ImageView view, int resId) {
		if (view != null) {
			view.setImageResource(resId);
		}
	}

	public static Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap decodeBitmap(Context context, int resId) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, o);
	}

	public static Bitmap bytesToBitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** JPEG bytes (quality 100); null without a bitmap. */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** Image views show the drawable as their picture, other views as background. */
	private static void applyImage(View view, int resId) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	private static void applyBackground(View view, int resId) {
		if (view != null) {
			view.setBackgroundResource(resId);
		}
	}

	public static void setImage(ImageView view, int resId) {
		applyImage(view, resId);
	}

	/** The drawable from the context's resources. */
	public static void setImage(Context context, View view, int resId) {
		if (view == null || context == null) {
			return;
		}
		android.graphics.drawable.Drawable d = context.getResources().getDrawable(resId);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(d);
		} else {
			view.setBackgroundDrawable(d);
		}
	}

	public static void setImageDrawable(Context context, View view, int resId) {
		setImage(context, view, resId);
	}

	public static void setImageResource(ImageView view, int resId) {
		applyImage(view, resId);
	}

	public static void setImageRes(ImageView view, int resId) {
		applyImage(view, resId);
	}

	public static void setImageDrawable(ImageView view, int resId) {
		applyImage(view, resId);
	}

	public static void setDrawable(View view, int resId) {
		applyImage(view, resId);
	}

	public static void setViewDrawable(View view, int resId) {
		applyImage(view, resId);
	}

	public static void setViewImage(View view, int resId) {
		applyImage(view, resId);
	}

	public static void setViewResource(View view, int resId) {
		applyImage(view, resId);
	}

	public static void applyDrawable(View view, int resId) {
		applyImage(view, resId);
	}

	public static void setBackground(View view, int resId) {
		applyBackground(view, resId);
	}

	public static void setViewBackground(View view, int resId) {
		applyBackground(view, resId);
	}

	public static void setBackgroundResource(View view, int resId) {
		applyBackground(view, resId);
	}

	public static void setBackgroundRes(View view, int resId) {
		applyBackground(view, resId);
	}

	public static void setImageBackground(View view, int resId) {
		applyBackground(view, resId);
	}

	public static void setPressBackground(View view, int resId) {
		applyBackground(view, resId);
	}

	public static void setBackgroundImage(Activity activity, View view, int resId) {
		applyBackground(view, resId);
	}

	// ------------------------------------------------------------------ scrolling views

	/** Lists and pagers of the app draw no over-scroll glow. */
	private static void noOverScroll(View view) {
		if (view != null) {
			view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	public static void initListView(AbsListView view) {
		noOverScroll(view);
	}

	public static void setupListView(AbsListView view) {
		noOverScroll(view);
	}

	public static void initScrollView(View view) {
		noOverScroll(view);
	}

	public static void initView(View view) {
		noOverScroll(view);
	}

	public static void setupView(View view) {
		noOverScroll(view);
	}

	public static void initViewPager(ViewPager pager) {
		noOverScroll(pager);
	}

	public static void setupViewPager(ViewPager pager) {
		noOverScroll(pager);
	}

	public static void setupPager(ViewPager pager) {
		noOverScroll(pager);
	}

	public static void initPager(ViewPager pager) {
		noOverScroll(pager);
	}

	public static void initSlidePager(ViewPager pager) {
		noOverScroll(pager);
	}

	/** A list inside a scroll view keeps its own touch moves: the parents do not take them. */
	public static void fixScrollConflict(AbsListView listView) {
		if (listView == null) {
			return;
		}
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean keep = event.getAction() != MotionEvent.ACTION_UP
						&& event.getAction() != MotionEvent.ACTION_CANCEL;
				if (v.getParent() != null) {
					v.getParent().requestDisallowInterceptTouchEvent(keep);
				}
				return false;
			}
		});
	}

	// ------------------------------------------------------------------ toasts and dialogs

	public static void showToast(Context context, String text) {
		if (context != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, int resId) {
		showToastRes(context, resId);
	}

	public static void showToastRes(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastResource(Context context, int resId) {
		showToastRes(context, resId);
	}

	public static void showMessage(Context context, String text) {
		showToast(context, text);
	}

	public static void showDialog(Activity activity, String title, String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}

	public static void showMessageDialog(Activity activity, String title, String message) {
		showDialog(activity, title, message);
	}

	/** Asks to log in; "登录" opens the login page. */
	public static void showLoginTip(final Activity activity, String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityNavigator.openLogin(activity);
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void showLoginPrompt(Activity activity, String message) {
		showLoginTip(activity, message);
	}

	public static void promptLogin(Activity activity, String message) {
		showLoginTip(activity, message);
	}

	/** Opens the login page, asking first when a message is given. */
	public static void openLogin(Context context, String message) {
		if (!TextUtils.isEmpty(message) && context instanceof Activity) {
			showLoginTip((Activity) context, message);
		} else {
			ActivityNavigator.openLogin(context);
		}
	}

	/** Logs what the user did on a screen. */
	public static void logAction(Activity activity, String action) {
		AppLog.logDebug((activity == null ? "" : activity.getClass().getSimpleName()) + " " + action);
	}

	/** A hidden web view for a statistics page. */
	public static WebView createWebView(Context context) {
		WebView view = new WebView(context);
		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		view.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Posts a Weibo status with the client's key: a text, or a text with a picture address. It
	 * runs off the main thread; the listener hears how the request ended.
	 */
	public static void postWeibo(final com.weibo.net.Weibo weibo, String appKey, String text, String picUrl,
			final com.weibo.net.LocalUploadTask.Listener listener) {
		final com.weibo.net.WeiboParameters params = new com.weibo.net.WeiboParameters();
		params.add("source", appKey);
		params.add("status", text == null ? "" : text);
		final String url;
		if (TextUtils.isEmpty(picUrl)) {
			url = com.weibo.net.Weibo.serverUrl + "statuses/update.json";
		} else {
			params.add("url", picUrl);
			url = com.weibo.net.Weibo.serverUrl + "statuses/upload_url_text.json";
		}
		new Thread() {
			@Override
			public void run() {
				beforeNetworkRequest();
				new com.weibo.net.LocalUploadTask(weibo).upload(appContext(), url, params, "POST", listener);
			}
		}.start();
	}

	/** Posts a text status (shared program or page). */
	public static void sendSinaWeibo(com.weibo.net.Weibo weibo, String appKey, String text,
			com.weibo.net.LocalUploadTask.Listener listener) {
		postWeibo(weibo, appKey, text, null, listener);
	}

	/** Shares the app: its share title and address, through the system share sheet. */
	public static void share(Activity activity) {
		if (activity == null) {
			return;
		}
		GetConf conf = GetConf.getInstance();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, conf.getShareTitle() + " " + conf.getShareUrl());
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	// ------------------------------------------------------------------ activities and exit

	private static final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	/** Every screen registers in onCreate ... */
	public static void bindContext(Activity activity) {
		synchronized (activities) {
			activities.add(new WeakReference<Activity>(activity));
		}
	}

	/** ... and leaves in onDestroy. */
	public static void releaseContext(Activity activity) {
		synchronized (activities) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity a = activities.get(i).get();
				if (a == null || a == activity) {
					activities.remove(i);
				}
			}
		}
	}

	/** The screen opened last and still open. */
	public static Activity getTopActivity() {
		synchronized (activities) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity a = activities.get(i).get();
				if (a != null && !a.isFinishing()) {
					return a;
				}
			}
		}
		return null;
	}

	/** Closes every registered screen but the one given. */
	private static void finishAll(Activity except) {
		ArrayList<Activity> list = new ArrayList<Activity>();
		synchronized (activities) {
			for (WeakReference<Activity> ref : activities) {
				Activity a = ref.get();
				if (a != null && a != except) {
					list.add(a);
				}
			}
		}
		for (Activity a : list) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
	}

	/** After a push sequence: the screens it opened are closed. */
	public static void clearActivityStack(Activity activity) {
		finishAll(activity);
		releaseContext(activity);
	}

	public static void clearState(Activity activity) {
		clearActivityStack(activity);
	}

	public static void clearTask(Activity activity) {
		clearActivityStack(activity);
	}

	public static void finishClearState(Activity activity) {
		clearActivityStack(activity);
	}

	/** Stops the services the app started. */
	public static void stopAppServices(Context context) {
		if (context == null) {
			return;
		}
		context.stopService(new Intent(context, YtService.class));
		context.stopService(new Intent(context, UpdateService.class));
	}

	/** Closes the app: every screen closes, the services stop (the player is released by the caller). */
	public static void exitApp(Context context) {
		SolteTroApplication.mRunning = false;
		finishAll(null);
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			((Activity) context).finish();
		}
		stopAppServices(context);
		SolteTroApplication.releaseWebView();
	}

	/** A refused forced upgrade: the app closes and its process ends. */
	public static void forceExit(Activity activity) {
		exitApp(activity);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** The main screen goes away: the hidden web views go. */
	public static void releaseOnExit(Activity activity) {
		SolteTroApplication.releaseWebView();
		releaseContext(activity);
	}

	private static long lastBackTime = 0;

	/**
	 * Back on the main screen: the first press asks for a second one; a second within two
	 * seconds closes the app, or only sends it to the background while it plays and the
	 * settings keep playing on exit off.
	 */
	public static void handleBackExit(Activity activity) {
		long now = System.currentTimeMillis();
		if (now - lastBackTime > 2000) {
			lastBackTime = now;
			showToast(activity, "再按一次退出程序");
			return;
		}
		lastBackTime = 0;
		if (!AppSettings.getInstance().isStopExit() && PlayerManager.getInstance().isPlaying()) {
			runInBackground(activity);
		} else {
			PlayerManager.release();
			exitApp(activity);
		}
	}

	/** Back to the home screen; the app keeps running. */
	public static void runInBackground(Activity activity) {
		if (activity != null) {
			activity.moveTaskToBack(true);
		}
	}

	/** The splash screen has no title and covers the status bar. */
	public static void setupActivity(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Whether one of the app's screens is in front. */
	public static boolean isAppForeground(Context context) {
		if (context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
		if (procs == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo p : procs) {
			if (p.processName.equals(context.getPackageName())
					&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}


	/** Startup check on the welcome thread: the protocol cache is emptied once a week. */
	public static void runStartupCheck(Activity activity) {
		String stamp = filePath() + SolteTroApplication.gLastClearCacheTime;
		Object last = SerializationUtil.readObjectFromFile(stamp);
		long now = System.currentTimeMillis();
		if (!(last instanceof Long) || now - (Long) last > 7 * 24 * 3600 * 1000L) {
			onChannelChanged();
			SerializationUtil.writeObjectToFile(Long.valueOf(now), stamp);
		}
	}

	/** The channel code changed: cached lists belong to the old channel and go. */
	public static void onChannelChanged() {
		if (TextUtils.isEmpty(SolteTroApplication.gFileProtocolCachePath)) {
			return;
		}
		File[] files = new File(SolteTroApplication.gFileProtocolCachePath).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	// ------------------------------------------------------------------ playback

	/** The headset is pulled: playback pauses. */
	public static void stopPlay(Context context) {
		PlayerManager pm = PlayerManager.getInstance();
		if (pm.isPlaying()) {
			pm.pause();
		}
	}

	/** The user refused to play on a charged network: playback stops. */
	public static void cancelPlay(Activity activity) {
		PlayerManager.getInstance().stop();
	}

	public static void refreshState() {
		PlayerManager.getInstance().refreshStatus();
	}

	// Called by CollectionManager's own refresh once the pending changes are synced: the
	// collection screens are told, the refresh is not started again (that looped while signed in).
	public static void refreshRadioCollection(Context context) {
		CollectionManager.getInstance().notifyCollectionChanged();
	}

	public static void refreshAlbumCollection(Context context) {
		CollectionManager.getInstance().notifyCollectionChanged();
	}

	// ------------------------------------------------------------------ install

	/** Where an upgrade or pushed apk is saved. */
	private static String apkFolder() {
		return filePath() + SolteTroApplication.UpdateFile;
	}

	private static File pendingApk;

	/** The apk downloaded last that still waits to be installed, or null. */
	public static String getPendingApk(Context context) {
		return pendingApk == null ? null : pendingApk.getAbsolutePath();
	}

	/** Looks for the newest apk in the download folder. */
	public static void refreshInstallState() {
		File[] files = new File(apkFolder()).listFiles();
		File newest = null;
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(".apk") && (newest == null || f.lastModified() > newest.lastModified())) {
					newest = f;
				}
			}
		}
		pendingApk = newest;
	}

	/** Opens the installer for the apk file. */
	public static void installApk(String path) {
		Context c = appContext();
		if (c == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
}
