// Stand-in for Universal Image Loader's obfuscated storage helper (b.f, as the app names it).
package com.nostra13.universalimageloader.b;

import android.content.Context;

import java.io.File;

public class f {

	/** The app's cache folder (external when mounted, else internal); the image cache lies in it. */
	public static File a(Context context) {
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
