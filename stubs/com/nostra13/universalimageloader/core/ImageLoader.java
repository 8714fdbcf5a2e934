// Stand-in for Universal Image Loader's ImageLoader, with the method names of the app's obfuscated
// build of the library (a(...) display, e() disk cache, i() pause, j() resume): loads images from
// http(s)/file/content/assets/drawable URIs on a small thread pool, keeps them in a memory and a disk
// cache, and shows them on ImageViews on the main thread with the options' placeholders.
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

	private static volatile ImageLoader instance;

	private ImageLoaderConfiguration configuration;
	private ExecutorService executor;
	private LruCache<String, Bitmap> memoryCache;
	private DiskCache diskCache;
	private a_2 displayConfig;
	private final Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Object pauseLock = new Object();
	private boolean paused;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	protected ImageLoader() {
	}

	/** Takes the configuration; a second call is ignored, as the loader is already set up. */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException("ImageLoader configuration can not be initialized with null");
		}
		if (this.configuration != null) {
			L.warn("ImageLoader is already initialized", null);
			return;
		}
		this.configuration = configuration;
		// FIFO (QueueProcessingType's only order): a plain queue
		executor = new ThreadPoolExecutor(configuration.threadPoolSize, configuration.threadPoolSize, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "uil-pool");
						t.setDaemon(true);
						t.setPriority(Thread.NORM_PRIORITY - 2);
						return t;
					}
				});
		int cacheSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		diskCache = new DiskCache(new File(StorageUtils.getCacheDirectory(configuration.context), "uil-images"),
				configuration.diskCacheFileNameGenerator);
	}

	/** The global display configuration the app hands in; kept as given. */
	public void a(a_2 displayConfig) {
		this.displayConfig = displayConfig;
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, null, null);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		displayImage(uri, imageView, options, null);
	}

	public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
		displayImage(uri, imageView, null, listener);
	}

	/** Loads the image and shows it on imageView; the listener hears of it on the main thread. */
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		if (imageView == null) {
			throw new IllegalArgumentException("Wrong arguments were passed to displayImage() method (ImageView reference must not be null)");
		}
		load(uri, imageView, options, listener);
	}

	/** Loads the image without showing it (it fills the caches); the listener gets the bitmap. */
	public void loadImage(String uri, ImageLoadingListener listener) {
		load(uri, null, null, listener);
	}

	/** The disk cache. */
	public DiskCache getDiskCache() {
		checkConfiguration();
		return diskCache;
	}

	/** Holds back the load tasks that have not started yet (see resume()). */
	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	/** Lets held-back load tasks go on. */
	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	private void checkConfiguration() {
		if (configuration == null) {
			throw new IllegalStateException("ImageLoader must be init with configuration before using");
		}
	}

	private void load(final String uri, final ImageView view, DisplayImageOptions opts, ImageLoadingListener l) {
		checkConfiguration();
		final DisplayImageOptions options = opts != null ? opts : configuration.defaultDisplayImageOptions;
		final ImageLoadingListener listener = l != null ? l : new SimpleImageLoadingListener();
		if (TextUtils.isEmpty(uri)) {
			if (view != null) {
				viewKeys.remove(view);
				if (options.imageResForEmptyUri != 0) {
					view.setImageResource(options.imageResForEmptyUri);
				} else {
					view.setImageDrawable(null);
				}
			}
			listener.onLoadingStarted(uri, view);
			listener.onLoadingComplete(uri, view, null);
			return;
		}
		final int[] target = targetSize(view, options);
		final String key = uri + "_" + target[0] + "x" + target[1];
		if (view != null) {
			viewKeys.put(view, key);
		}
		listener.onLoadingStarted(uri, view);
		Bitmap cached = options.cacheInMemory ? memoryCache.get(key) : null;
		if (cached != null && !cached.isRecycled()) {
			L.debug("Load image from memory cache [" + key + "]");
			if (view != null) {
				show(cached, view, options, LoadedFrom.MEMORY_CACHE);
			}
			listener.onLoadingComplete(uri, view, cached);
			return;
		}
		if (view != null && options.imageResOnLoading != 0) {
			view.setImageResource(options.imageResOnLoading);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitIfPaused();
				if (isReused(view, key)) {
					postCancelled(uri, view, listener);
					return;
				}
				try {
					LoadedFrom from = LoadedFrom.DISC_CACHE;
					File file = diskCache.get(uri);
					Bitmap bitmap = file.exists() ? decodeFile(file, target, options) : null;
					if (bitmap == null) {
						from = LoadedFrom.NETWORK;
						byte[] data = fetch(uri);
						if (options.cacheOnDisk && isNetworkUri(uri)) {
							diskCache.save(uri, data);
							bitmap = decodeFile(diskCache.get(uri), target, options);
						} else if (uri.startsWith("file://")) {
							bitmap = decodeFile(new File(Uri.parse(uri).getPath()), target, options);
						} else {
							bitmap = decodeBytes(data, target, options);
						}
					}
					if (bitmap == null) {
						throw new IOException("Image can't be decoded [" + uri + "]");
					}
					if (options.cacheInMemory) {
						if (configuration.denyCacheImageMultipleSizesInMemory) {
							for (String k : memoryCache.snapshot().keySet()) {
								if (k.startsWith(uri + "_")) {
									memoryCache.remove(k);
								}
							}
						}
						memoryCache.put(key, bitmap);
					}
					final Bitmap loaded = bitmap;
					final LoadedFrom loadedFrom = from;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isReused(view, key)) {
								listener.onLoadingCancelled(uri, view);
								return;
							}
							if (view != null) {
								show(loaded, view, options, loadedFrom);
							}
							listener.onLoadingComplete(uri, view, loaded);
						}
					});
				} catch (final Throwable e) {
					L.warn("Image load failed [" + uri + "]", e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isReused(view, key)) {
								listener.onLoadingCancelled(uri, view);
								return;
							}
							if (view != null && options.imageResOnFail != 0) {
								view.setImageResource(options.imageResOnFail);
							}
							listener.onLoadingFailed(uri, view, new FailReason(e));
						}
					});
				}
			}
		});
	}

	private void postCancelled(final String uri, final ImageView view, final ImageLoadingListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLoadingCancelled(uri, view);
			}
		});
	}

	private boolean isReused(ImageView view, String key) {
		return view != null && !key.equals(viewKeys.get(view));
	}

	private void waitIfPaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private static void show(Bitmap bitmap, ImageView view, DisplayImageOptions options, LoadedFrom from) {
		if (options.displayer != null) {
			options.displayer.display(bitmap, new com.nostra13.universalimageloader.core.imageaware.ImageAware(view), from);
		} else {
			view.setImageBitmap(bitmap);
		}
	}

	/** Width and height to decode for: the view's size when the options ask to scale, else 0x0. */
	private static int[] targetSize(ImageView view, DisplayImageOptions options) {
		int w = 0;
		int h = 0;
		if (view != null && options.imageScaleType == ImageScaleType.EXACTLY) {
			w = view.getWidth();
			h = view.getHeight();
			if ((w <= 0 || h <= 0) && view.getLayoutParams() != null) {
				w = Math.max(w, view.getLayoutParams().width);
				h = Math.max(h, view.getLayoutParams().height);
			}
			if (w <= 0 || h <= 0) {
				w = 0;
				h = 0;
			}
		}
		return new int[] { w, h };
	}

	private static boolean isNetworkUri(String uri) {
		return uri.startsWith("http://") || uri.startsWith("https://");
	}

	private byte[] fetch(String uri) throws IOException {
		InputStream in;
		HttpURLConnection conn = null;
		Context context = configuration.context;
		if (isNetworkUri(uri)) {
			conn = (HttpURLConnection) new URL(Uri.encode(uri, "@#&=*+-_.,:!?()/~'%")).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			int code = conn.getResponseCode();
			if (code >= 300) {
				conn.disconnect();
				throw new IOException("Image request failed with response code " + code + " [" + uri + "]");
			}
			in = conn.getInputStream();
		} else if (uri.startsWith("file://")) {
			in = new FileInputStream(Uri.parse(uri).getPath());
		} else if (uri.startsWith("content://")) {
			in = context.getContentResolver().openInputStream(Uri.parse(uri));
		} else if (uri.startsWith("assets://")) {
			in = context.getAssets().open(uri.substring("assets://".length()));
		} else if (uri.startsWith("drawable://")) {
			in = context.getResources().openRawResource(Integer.parseInt(uri.substring("drawable://".length())));
		} else {
			throw new UnsupportedOperationException("UIL doesn't support scheme(protocol) by default [" + uri + "]");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static BitmapFactory.Options decodeOptions(BitmapFactory.Options bounds, int[] target, DisplayImageOptions options) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = options.bitmapConfig;
		int sample = 1;
		if (target[0] > 0 && target[1] > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
			while (bounds.outWidth / (sample * 2) >= target[0] && bounds.outHeight / (sample * 2) >= target[1]) {
				sample *= 2;
			}
		}
		o.inSampleSize = sample;
		return o;
	}

	private static Bitmap decodeBytes(byte[] data, int[] target, DisplayImageOptions options) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions(bounds, target, options));
	}

	private static Bitmap decodeFile(File file, int[] target, DisplayImageOptions options) {
		String path = file.getAbsolutePath();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions(bounds, target, options));
		if (bitmap != null && options.considerExifParams && "image/jpeg".equalsIgnoreCase(bounds.outMimeType)) {
			bitmap = applyExif(bitmap, path);
		}
		return bitmap;
	}

	/** Rotates/flips a JPEG bitmap as its EXIF orientation says. */
	private static Bitmap applyExif(Bitmap bitmap, String path) {
		int orientation;
		try {
			orientation = new android.media.ExifInterface(path).getAttributeInt(
					android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return bitmap;
		}
		Matrix m = new Matrix();
		switch (orientation) {
		case android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			m.setScale(-1, 1);
			break;
		case android.media.ExifInterface.ORIENTATION_ROTATE_180:
			m.setRotate(180);
			break;
		case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
			m.setScale(1, -1);
			break;
		case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
			m.setRotate(90);
			m.postScale(-1, 1);
			break;
		case android.media.ExifInterface.ORIENTATION_ROTATE_90:
			m.setRotate(90);
			break;
		case android.media.ExifInterface.ORIENTATION_TRANSVERSE:
			m.setRotate(-90);
			m.postScale(-1, 1);
			break;
		case android.media.ExifInterface.ORIENTATION_ROTATE_270:
			m.setRotate(-90);
			break;
		default:
			return bitmap;
		}
		Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		if (turned != bitmap) {
			bitmap.recycle();
		}
		return turned;
	}
}
