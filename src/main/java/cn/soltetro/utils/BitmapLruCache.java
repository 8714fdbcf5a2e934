/*
 * Keeps bitmaps keyed by URL in a c_2 built with memoryCacheSize, whose overridden a returns a_2.a
 * of each bitmap; put ignores null arguments, and get returns null for unknown URLs.
 */
package cn.soltetro.utils;

import android.graphics.Bitmap;

import net.tsz.afinal.bitmap.core.a_2;
import net.tsz.afinal.bitmap.core.c_2;

public class BitmapLruCache {

	private c_2<String, Bitmap> cache;

	public BitmapLruCache(int memoryCacheSize) {
		cache = new c_2<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int a(String url, Bitmap bitmap) {
				return a_2.a(bitmap);
			}
		};
	}

	public void put(String url, Bitmap bitmap) {
		if(url ==null || bitmap==null)return;
		if (cache != null) {
			// An existing entry for the URL is kept, so a second put with that URL does not
			// replace the first bitmap.
			if (cache.a(url) == null) {
				cache.b(url, bitmap);
			}
		}
	}

	public Bitmap get(String url) {
		Bitmap bitmap = null;
		if (cache != null) {
			bitmap = cache.a(url);
			if (bitmap != null)
				return bitmap;
		}
		return null;
	}

	public void clear() {
		if (cache != null) {
			cache.a();
		}
	}

}
