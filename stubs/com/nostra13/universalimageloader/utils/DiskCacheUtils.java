// Stand-in for Universal Image Loader's disk-cache helper DiskCacheUtils (utils).
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public class DiskCacheUtils {

	/** The cached file of an image, or null when it is not in the disk cache. */
	public static File findInCache(String imageUri, DiskCache diskCache) {
		if (imageUri == null || diskCache == null) {
			return null;
		}
		File file = diskCache.get(imageUri);
		return file.exists() ? file : null;
	}
}
