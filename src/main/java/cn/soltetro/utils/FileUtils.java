package cn.soltetro.utils;

import java.io.File;

/**
 * Folder size and removal for the cache.
 */
public class FileUtils {

	/** Bytes of all files below dir. */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getDirSize(f);
			}
		}
		return size;
	}

	/** Deletes everything inside dir; dir itself stays. */
	public static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f);
				}
				f.delete();
			}
		}
	}
}
