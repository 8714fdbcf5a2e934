// Stand-in for Universal Image Loader's storage helper StorageUtils (utils).
package com.nostra13.universalimageloader.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

	/** The app's cache folder (external when mounted, else internal); the image cache lies in it. */
	public static File getCacheDirectory(Context context) {
		File dir = null;
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}
}
