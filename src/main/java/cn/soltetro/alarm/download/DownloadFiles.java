package cn.soltetro.alarm.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Where alarm rings are kept: one MP3 per ring url in the app's "alarm" folder, named after the
 * url.
 */
public class DownloadFiles {

	private static final String FOLDER = "alarm";

	/** The file a ring url is (or will be) stored in. */
	public static String getMp3Path(Context context, String url) {
		File dir = new File(context.getFilesDir(), FOLDER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName(url)).getAbsolutePath();
	}

	/** The stored file of a ring url, or "" when it has not been stored. */
	public static String getExistingMp3Path(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		File f = new File(getMp3Path(context, url));
		return f.exists() && f.length() > 0 ? f.getAbsolutePath() : "";
	}

	static String fileName(String url) {
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (!safe.toLowerCase().endsWith(".mp3")) {
			safe = safe + ".mp3";
		}
		// the hash keeps two urls with the same last segment apart
		return Integer.toHexString(url.hashCode()) + "_" + safe;
	}
}
