package cn.soltetro.utils;

import android.content.Context;
import android.os.Environment;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

/**
 * The storage root downloads go to: the phone storage unless another card was chosen.
 */
public class DownloadPathConfig {

	private static final String KEY = "download_path";

	public String getDownloadPath() {
		String def = Environment.getExternalStorageDirectory().getAbsolutePath();
		Context c = SolteTroApplication.mContext;
		if (c == null) {
			return def;
		}
		return PrefUtils.getString(c.getApplicationContext(), KEY, def);
	}

	public void saveDownloadPath(String path) {
		Context c = SolteTroApplication.mContext;
		if (c != null && path != null) {
			PrefUtils.putString(c.getApplicationContext(), KEY, path);
		}
	}
}
