/*
 * Manages the images shown at app start: ad images cached in one folder as files named by the
 * URL's MD5 plus a creation timestamp, and a single welcome image in another folder named by the
 * URL's MD5 alone. Downloads run on background threads through downloadToFile, which writes to a
 * .tmp file and renames it only when complete. removeIncompleteFiles later clears those partial or
 * empty leftovers before lookups or new downloads. Ad lookups rebuild a hash-to-path map from the
 * folder listing on every call, and trimOldCacheFiles sorts names by timestamp to keep the newest.
 * Other helpers decode cached files into drawables with a bundled asset fallback, size the image
 * area and pick a channel badge.
 */
package cn.soltetro.openscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.soltetro.utils.ChannelData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.GetConf;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 启动画面图片缓存管理（来自片头广告的缓存和欢迎图的缓存）
 */
public class OpenScreenImageCache {

	/** 欢迎图 */
	public static Drawable loadWelcomeDrawable(Context context, String filePath) {
		Drawable da = null;
		// An empty path also fails the size check, so a missing welcome file falls back to the
		// bundled default image.
		if (!isImageSizeValid(filePath)) {
			// 尺寸非法，从asset加载默认启动图
			String fileName = "openscreen_default_img.jpg";
			da = loadAssetDrawable(context, fileName);
		} else {
			// 尺寸合法，才去加载
			try {
				// A GIF is tried first so that animated images keep playing; if the GifDrawable
				// constructor throws IOException, the file is decoded as a plain bitmap instead.
				GifDrawable gifDrawable = new GifDrawable(filePath);
				if (gifDrawable != null) {
					return gifDrawable;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] bytes = FileUtils2.readFileBytes(filePath);
			Bitmap bit = null;
			if (bytes != null) {
				bit = CommUtils.bytesToBitmap(bytes);
			}
			// If the bytes cannot be read or decoded, null is returned rather than the asset
			// fallback.
			if (bit != null) {
				da = new BitmapDrawable(context.getResources(), bit);
			}
		}
		return da;
	}

	/**
	 * 判断下载的图片尺寸是否合适
	 */
	private static boolean isImageSizeValid(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 不需要返回bitmap对象
			options.inJustDecodeBounds = true;
			// Decoding with inJustDecodeBounds only fills outWidth and outHeight, so the file's
			// dimensions are checked without allocating its pixels.
			BitmapFactory.decodeFile(filePath, options);
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;
			// A file that cannot be decoded is deleted here, so the next download or lookup does
			// not find it again.
			if (options.mCancel || imgWidth <= 0 || imgHeight <= 0) {
				// 解析失败文件非法，直接删除该文件
				deleteFile(filePath);
				return false;
			} else {
				// The image must be at least 300 wide and no flatter than 480:602. For example,
				// width 720 needs height of at least 720*602/480 = 903, and width 1080 needs at
				// least 1354 (integer division of 1354.5).
				if (imgWidth >= 300 && imgHeight >= (imgWidth * 602 / 480)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 生成缓存路径（后面加上当前时间戳） */
	public static String buildTimestampedCachePath(String url) {
		String result = "";
		if (url == null) {
			return result;
		}
		// The timestamp suffix makes each download a new file; mapCachedFiles keys on the part
		// before "_", and sortFilesByTimestamp orders by the part after it.
		long timestamp = System.currentTimeMillis();
		String urlMD5 = md5(url);
		String filePath = getCacheDirectory();
		// Produces "<cache dir>/<32 hex chars>_<millis>"; md5 contains no "_", so splitting the
		// name on "_" gives back both parts.
		filePath += "/" + urlMD5 + "_" + timestamp;
		return filePath;
	}

	/** 缓存文件夹 */
	public static String getCacheDirectory() {
		return SolteTroApplication.gFilePath
				+ OpenScreenConfig.AD_KEY;
	}

	/**
	 * 返回本地缓存文件完整路径， url为广告图原始url
	 */
	public static String getCachedFilePath(String url) {
		String result = "";
		if (url == null) {
			return result;
		}
		// The whole folder is re-listed on every lookup, and a URL with no cached file yields
		// null, not the empty string returned for a null URL.
		HashMap<String, String> hm = mapCachedFiles();
		String urlMD5 = md5(url);
		result = hm.get(urlMD5);
		return result;
	}

	/**
	 * 遍历缓存文件，将url地址的MD5 与创建时间戳 映射到 文件路径上
	 */
	public static HashMap<String, String> mapCachedFiles() {
		HashMap<String, String> hm = new HashMap<String, String>();
		String cacheDir = getCacheDirectory();
		File dir = new File(cacheDir);

		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isFile()) {
					String name = file.getName(); // 文件名
					// A ".tmp" file named "<md5>_<millis>.tmp" also splits to the same hash, so
					// callers are expected to run removeIncompleteFiles first.
					String[] nameArr = name.split("_"); // url的MD5值与时间戳分割
					if (nameArr != null && nameArr.length > 0) {
						String urlMD5 = nameArr[0];
						String filePath = file.getPath();
						// When several files share a hash, the one listed last overwrites the
						// earlier ones, and listFiles gives no guaranteed order.
						hm.put(urlMD5, filePath);
					}
				}
			}
		}
		return hm;
	}

	/**
	 * 删除过期缓存文件，只保留最近创建的若干个文件
	 */
	public static void trimOldCacheFiles() {
		String cacheDir = getCacheDirectory();
		File dir = new File(cacheDir);
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		// OpenScreenConfig.DEFAULT_DISPLAY_SECONDS is the number of files kept, so nothing is
		// deleted until the folder holds more than that many.
		if (files.length <= OpenScreenConfig.DEFAULT_DISPLAY_SECONDS) {
			return;
		}
		String[] fileNameArr = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isFile()) {
				String fileName = file.getName(); // 文件名
				// Entries that are not plain files leave a null in this array at their index.
				fileNameArr[i] = fileName;
			}
		}
		// After sorting newest first, every entry from index DEFAULT_DISPLAY_SECONDS onward is
		// older and gets deleted.
		String[] sorted = sortFilesByTimestamp(fileNameArr);
		if (sorted != null && sorted.length > OpenScreenConfig.DEFAULT_DISPLAY_SECONDS) {
			for (int j = OpenScreenConfig.DEFAULT_DISPLAY_SECONDS; j < sorted.length; j++) {
				String fileName = sorted[j];
				String filePath = getCacheDirectory() + "/" + fileName;
				deleteFile(filePath);
			}
		}
	}

	/**
	 * 对所有文件根据创建时间排序（从近到远）
	 */
	public static String[] sortFilesByTimestamp(String[] fileArr) {
		if (fileArr == null) {
			return fileArr;
		}
		// 冒泡排序：
		for (int i = 0; i < fileArr.length; i++) {
			for (int j = 0; j < fileArr.length - i - 1; j++) {
				String[] arr1 = fileArr[j].split("_");
				String[] arr2 = fileArr[j + 1].split("_");
				long f1time = 0;
				// A name with no "_" part or an unparsable timestamp counts as time 0, so it sinks
				// to the end and is deleted first by trimOldCacheFiles.
				if (arr1 != null && arr1.length > 1) {
					try {
						f1time = Long.parseLong(arr1[1]);
					} catch (Exception e) {
					}
				}
				long f2time = 0;
				if (arr2 != null && arr2.length > 1) {
					try {
						f2time = Long.parseLong(arr2[1]);
					} catch (Exception e) {
					}
				}
				// Swapping only when the left item is strictly older keeps equal timestamps in
				// their original order.
				if (f1time < f2time) { // f1更早，f1往后靠
					String temp = fileArr[j];
					fileArr[j] = fileArr[j + 1];
					fileArr[j + 1] = temp;
				}
			}
		}
		return fileArr;
	}

	/**
	 * 下载图片到本地
	 *
	 * @param filePath
	 *            本地存储路径
	 * @param netPicAddress
	 *            网络URL
	 */
	public static void downloadToFile(String filePath, String netPicAddress) {

		if (!TextUtils.isEmpty(netPicAddress)) {
			try {
				// The download goes to the .tmp name and is renamed only when finished, so a
				// reader never sees a half-written file under the final name.
				String tmp = filePath + ".tmp";// 下载完成将tmp改名为正式文件名
				long fileLength = 0;
				long curLength = 0;
				InputStream inputStream = null;

				URL url = new URL(netPicAddress);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.setConnectTimeout(30 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.setInstanceFollowRedirects(true);

				int resCode = conn.getResponseCode();

				// getContentLength returns -1 when the server sends no length, which is why later
				// checks treat fileLength <= 0 as "unknown".
				fileLength = conn.getContentLength();
				File file = new File(filePath);
				if (file.exists()) {
					curLength = file.length();
				} else {
					file.getParentFile().mkdirs();
					// An empty placeholder is created at the final path; if the download then
					// fails, this zero-length file is removed by removeIncompleteFiles.
					file.createNewFile();
				}

				if (resCode == HttpURLConnection.HTTP_OK) {
					// 已下载的文件数和服务器端的文件数相同，不再重复下载
					if (fileLength > 0 && (fileLength == curLength)) {
						return;
					} else {
						inputStream = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(tmp, false);
						byte[] buffer = new byte[1024];
						int len;

						int percent = 0;
						int tempPercent = 0;
						int bytes = 0; // 下载的字节数

						while ((len = inputStream.read(buffer)) != -1) {
							if (len <= 0) {
								continue;
							}
							bytes += len;
							fos.write(buffer, 0, len);
							// Stops as soon as the declared length has arrived instead of waiting
							// for the stream to end.
							if (bytes == fileLength) {
								break;
							} else {
								// 下载进度
								percent = (int) (bytes * 100 / fileLength);
								if (percent - tempPercent > 2) {
									tempPercent = percent;
								}
							}
						}

						fos.close();

						// With an unknown length, whatever arrived is accepted; with a known
						// length, a short download stays as .tmp and is cleaned up later.
						if (fileLength <= 0 || bytes == fileLength) {
							new File(tmp).renameTo(new File(filePath));
						}

						inputStream.close();
					}

				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			file.delete();
		}
	}

	/**
	 * MD5加密(32)
	 */
	public static String md5(String string) {
		String result = null;
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(string.getBytes());
			result = toHexString(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String toHexString(MessageDigest digest) {
		StringBuilder sb = new StringBuilder();
		// Each digest byte becomes exactly two hex digits, so the 16-byte MD5 gives 32 lowercase
		// characters. For example, byte 0x0A gives "0a" and byte -1 gives "ff", because of the &
		// 0xf mask.
		for (byte b : digest.digest()) {
			sb.append(Integer.toHexString((b >> 4) & 0xf));
			sb.append(Integer.toHexString(b & 0xf));
		}
		return sb.toString();
	}

	/**
	 * 根据规定尺寸W、H计算图片绽放后的显示位置（底部区域有多高）
	 */
	public static int computeBottomHeight(Context context) {
		if (context == null) {
			return CommUtils.dip2px(context, 75);
		}
		int sc_w = CommUtils.getScreenWidth(); // 屏幕宽
		int sc_h = CommUtils.getScreenHeight(); // 屏幕高
		int image_w = 480;
		int image_h = 602;
		// Assumes the image fills the screen width at a 480:602 ratio. On a 1080x1920 screen with
		// a 60 px status bar, image_h1 = 1354 and bottomHeight = 1920 - 1354 - 60 = 506.
		int image_h1 = sc_w * image_h / image_w; // 假设宽充满屏幕宽 则高等于此值
		int statusBarHeight = CommUtils.getStatusBarHeight(context); // 状态栏高度
		int bottomHeight = sc_h - image_h1 - statusBarHeight;
		DebugLog.debug("KSZ7", "", "sc_w=" + sc_w + ":sc_h=" + sc_h + ":image_w="
				+ image_w + ":image_h=" + image_h + ":bottomHeight="
				+ bottomHeight + ":statusBarHeight=" + statusBarHeight);
		return bottomHeight;
	}

	/** 启用渠道 */
	public static void showChannelImage(Activity activity, ImageView iv) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (iv == null) {
			return;
		}
		int vsdkVerionId = 0; // 渠道号（取自meta-data中的UMENG_CHANNEL）
		int vsdkSubVerionId = 0;
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			// The channel value is expected to look like "<id>_<subId>"; both parts are parsed as
			// ints and default to 0 when the package lookup fails.
			String UMENG_CHANNEL = (String) appInfo.metaData
					.get("UMENG_CHANNEL");
			String[] splitStr = UMENG_CHANNEL.split("_");
			vsdkVerionId = CommUtils.parseInt(splitStr[0]);
			vsdkSubVerionId = CommUtils.parseInt(splitStr[1]);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This pair shows its badge without the check against ChannelData that the other pairs
		// need.
		if (vsdkVerionId == 6010 && vsdkSubVerionId == 5103) {
			iv.setVisibility(View.VISIBLE);
			CommUtils.loadImageResource(activity, iv, R.drawable.first_pub_anzhi);
		} else {
			ChannelData cd = new ChannelData();
			// Every other badge appears only when the parsed pair equals the ids held by
			// ChannelData; otherwise the view is hidden.
			if (vsdkVerionId == CommUtils.parseInt(cd.getChannelId())
					&& vsdkSubVerionId == CommUtils.parseInt(cd.getChannelSubId())) {
				if (vsdkVerionId == 6011
						&& SolteTroApplication.getSubVersionID() == 5101) {
					iv.setVisibility(View.VISIBLE);
					CommUtils.loadImageResource(activity, iv, R.drawable.first_pub_anzhuo);
				} else {
					if (vsdkSubVerionId == 5103 && vsdkVerionId == 6010) {
						// 此渠道不做处理
					} else if (vsdkSubVerionId == 5105 && vsdkVerionId == 6010) {
						// 360渠道
						iv.setVisibility(View.VISIBLE);
						CommUtils.loadImageResource(activity, iv, R.drawable.first_pub_360);
					} else {
						if (vsdkSubVerionId == 5134 && vsdkVerionId == 6011) {
							// 百度渠道
							iv.setVisibility(View.VISIBLE);
							CommUtils.loadImageResource(activity, iv, R.drawable.first_pub_baidu);
						} else {
							if (vsdkSubVerionId == 5102 && vsdkVerionId == 6011) {
								// 91渠道
								iv.setVisibility(View.VISIBLE);
								CommUtils.loadImageResource(activity, iv, R.drawable.first_pub_91);
							} else {
								if (vsdkSubVerionId == 5108 && vsdkVerionId == 6010) {
									// 应用宝
									iv.setVisibility(View.VISIBLE);
									CommUtils.loadImageResource(activity, iv,
											R.drawable.first_pub_yingyongbao);
								} else if (vsdkSubVerionId == 5121
										&& vsdkVerionId == 6010) {
									iv.setVisibility(View.VISIBLE);
									CommUtils.loadImageResource(activity, iv,
											R.drawable.first_pub_lenovo);
								} else if (vsdkSubVerionId == 5113
										&& vsdkVerionId == 6010) {
									// 华为渠道
									iv.setVisibility(View.VISIBLE);
									CommUtils.loadImageResource(activity, iv,
											R.drawable.image_huawei);
								} else {
									// Any matching pair not listed above hides the view.
									iv.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			} else {
				iv.setVisibility(View.GONE);
			}
		}
	}

	/** 从assets加载图片 */
	public static Drawable loadAssetDrawable(Context context, String fileName) {
		Drawable da = null;
		if (!TextUtils.isEmpty(fileName)) {
			AssetManager am = context.getResources().getAssets();
			InputStream inputStream = null;
			try {
				inputStream = am.open(fileName);
				// The stream is closed only after a successful decode; any IOException leaves da
				// as null.
				Drawable loaded = Drawable.createFromStream(inputStream, null);
				inputStream.close();
				da = loaded;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return da;
	}

	/** 使图片across width, 并且高度自适应 */
	public static void setImageScaleToWidth(ImageView imageView,
			int bitmapWidth) {
		if (bitmapWidth <= 0) {
			return;
		}
		Matrix matrix = new Matrix();
		// 宽度拉伸倍数
		float scale = (float) CommUtils.getScreenWidth() / (float) bitmapWidth;
		matrix.setScale(scale, scale);
		imageView.setImageMatrix(matrix);
	}

	/** 欢迎图缓存地址 */
	public static String getWelcomeDirectory() {
		return SolteTroApplication.gFilePath
				+ OpenScreenConfig.DEFAULT_IMG_KEY;
	}

	public static String getWelcomeFilePath(String url) {
		String filePath = "";
		if (TextUtils.isEmpty(url)) {
			return filePath;
		}
		String urlMD5 = md5(url);
		// Unlike the ad cache, there is no timestamp suffix, so the file name equals md5(url),
		// which isWelcomeCached compares against.
		filePath = getWelcomeDirectory() + "/" + urlMD5;
		return filePath;
	}

	/**
	 * 提前拉取片头广告图，预加载功能
	 * 
	 * @param url
	 */
	public static void preloadImage(final String url) {
		Thread downloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Clearing partial and empty files first keeps them out of the trim count and out
				// of later lookups.
				removeIncompleteFiles(getCacheDirectory()); // 首先将不完整文件删除
				String filePath = OpenScreenImageCache
						.buildTimestampedCachePath(url);
				OpenScreenImageCache.downloadToFile(filePath, url);
				// Trimming runs after the download, so the new file takes part in the newest-first
				// ordering.
				trimOldCacheFiles();
			}
		});
		downloadThread.start();
	}

	/** 提前拉取欢迎图，预加载功能 */
	public static void downloadWelcomeImage(final String url) {
		Thread downloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String dir = getWelcomeDirectory();
				// 下载前删除现有文件夹
				FileUtils2.deleteRecursively(new File(dir));
				String filePath = getWelcomeFilePath(url);
				OpenScreenImageCache.downloadToFile(filePath, url);
			}
		});
		downloadThread.start();
	}

	/** 欢迎图文件名：保证文件夹内有且仅有一张图片 */
	private static String getExistingWelcomeName() {
		String name = "";
		String dir = getWelcomeDirectory();
		// 删除未下载完的文件
		removeIncompleteFiles(dir);
		File dirFile = new File(dir);
		File[] files = dirFile.listFiles();
		if (files == null || files.length == 0) {
			// 没有文件
			name = "";
		} else if (files.length == 1) {
			// 单一正常文件
			name = files[0].getName();
		} else if (files.length > 1) {
			// 多个文件，文件夹不合法，则删除它重新来
			FileUtils2.deleteRecursively(dirFile);
			name = "";
		}
		return name;
	}

	public static String getSingleWelcomeFile() {
		String name = "";
		String dir = getWelcomeDirectory();
		// 删除未下载完的文件
		removeIncompleteFiles(dir);
		File dirFile = new File(dir);
		File[] files = dirFile.listFiles();
		if (files == null || files.length == 0) {
			// 没有文件
			name = "";
		} else if (files.length == 1) {
			// 单一正常文件
			name = files[0].getAbsolutePath();
		} else {
			name = "";
		}
		return name;
	}

	/** 该URL对应的图片是否下载好了 */
	public static boolean isWelcomeCached(String url) {
		if (!TextUtils.isEmpty(url)) {
			String imageNameByUrl = md5(url);
			String imageName = getExistingWelcomeName();
			// The non-empty check ensures an empty welcome folder never counts as a match.
			if (TextUtils.equals(imageNameByUrl, imageName)
					&& !TextUtils.isEmpty(imageName)) {
				return true;
			}
		}
		return false;
	}

	/** 删除不完整文件 */
	public static void removeIncompleteFiles(String dir) {
		File dir1 = new File(dir);
		File[] files = dir1.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i] == null) {
					// The loop stops at the first null entry, so any entries after it are not
					// checked.
					break;
				}
				String path = files[i].getPath();
				if (path.contains(".tmp")) {
					files[i].delete();
				}
				// A file already deleted as .tmp reports length 0, so the second delete on it
				// simply does nothing.
				if (files[i].length() == 0) {
					files[i].delete();
				}
			}
		}
	}

	/** 有欢迎图地址但尚未下载好时，下载欢迎图 */
	public static void prefetchWelcomeImage() {
		String welcomPath = GetConf.getInstance().getWelcomPath();
		// Skips the download when the configured URL's image is already the single file in the
		// welcome folder.
		if (!TextUtils.isEmpty(welcomPath) && !isWelcomeCached(welcomPath)) {
			downloadWelcomeImage(welcomPath);
		}
	}
	
	public static Bitmap loadAssetBitmap(Context context, String fileName) {
		Bitmap da = null;
		if (!TextUtils.isEmpty(fileName)) {
			AssetManager am = context.getResources().getAssets();
			InputStream inputStream = null;
			try {
				inputStream = am.open(fileName);
				// Same flow as loadAssetDrawable, but returns a decoded Bitmap, or null on a
				// missing asset or failed decode.
				Bitmap loaded = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				da = loaded;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return da;
	}
}
