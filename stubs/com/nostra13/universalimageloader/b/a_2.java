// Stand-in for Universal Image Loader's obfuscated disk-cache helper (b.a_2, as the app names it).
package com.nostra13.universalimageloader.b;

import com.nostra13.universalimageloader.a.a.DiskCache;

import java.io.File;

public class a_2 {

	/** The cached file of an image, or null when it is not in the disk cache. */
	public static File a(String imageUri, DiskCache diskCache) {
		if (imageUri == null || diskCache == null) {
			return null;
		}
		File file = diskCache.get(imageUri);
		return file.exists() ? file : null;
	}
}
