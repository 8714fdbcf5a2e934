/*
 * Loads images and raw streams by file name. It first tries an Android resource id registered in
 * resourceIds, then falls back to the app's assets. Every failure is swallowed and turns into a
 * null result.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.com.qualezo.sdk.util.DeviceUtils;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * 静态资源加载
 */
public final class ResourceLoader {
	/**
	 * Maps file names to resource ids; a name with no entry goes straight to the assets.
	 */
	private static Hashtable<String, Integer> resourceIds = new Hashtable<String, Integer>();

	public static Bitmap loadBitmap(Context context, String filename) {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			if (resourceIds.containsKey(filename)) {
				int resourceId = resourceIds.get(filename);
				if (DeviceUtils.resourceExists(context.getResources(), resourceId)) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
				}
			}
			// The asset fallback also runs when a registered resource exists but decodes to null.
			if (bitmap == null) {
				inputStream = openAssetStream(context, filename);
				bitmap = DeviceUtils.readBitmap(inputStream);
			}

		} catch (Exception e) {
		} finally {
			// Only the asset stream needs closing here; the resource path opens no stream.
			DeviceUtils.closeQuietly(inputStream);
		}
		return bitmap;
	}

	public static Drawable loadDrawable(Context context, String filename) {
		Drawable drawable = null;
		Bitmap bitmap = loadBitmap(context, filename);
		if (bitmap != null) {
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}
		return drawable;
	}

	/**
	 * The caller owns the returned stream and must close it. The result is null when neither
	 * source yields one.
	 */
	public static InputStream openStream(Context context, String filename) {
		InputStream inputStream = null;
		try {
			if (resourceIds.containsKey(filename)) {
				int resourceId = resourceIds.get(filename);
				if (DeviceUtils.resourceExists(context.getResources(), resourceId)) {
					inputStream = context.getResources().openRawResource(resourceId);
				}
			}
			if (inputStream == null) {
				inputStream = openAssetStream(context, filename);
			}
		} catch (Exception e) {
		}
		return inputStream;
	}

	private static InputStream openAssetStream(Context context, String filename) {
		InputStream inputStream = null;
		try {
			// Any failure, such as a missing asset, leaves the result null.
			inputStream = context.getAssets().open(filename);
		} catch (Exception e) {
		}
		return inputStream;
	}
}
