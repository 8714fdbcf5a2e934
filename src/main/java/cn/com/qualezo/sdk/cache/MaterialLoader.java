/*
 * Entry point for loading material by URL: each construction fills the package name into the
 * shared static material directory pattern. Each load is then passed to MaterialCache.fetch.
 */
package cn.com.qualezo.sdk.cache;

import android.content.Context;
import android.os.Looper;

import cn.com.qualezo.sdk.ad.data.MaterialResult;
import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.Logger;

public final class MaterialLoader {
	private Context context;

	public MaterialLoader(Context context) {
		this.context = context;
		AdConstants.materialDir = String.format(AdConstants.materialDir, DeviceUtils.getPackageName(context));
	}

	public final MaterialResult loadMaterial(String url) {
		MaterialResult result;

		// fetch may download over the network, so a call on the main thread is refused and returns
		// null instead of a result.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Logger.error("运行线程异常，当前线程为主线程");
			result = null;
		} else {
			result = MaterialCache.fetch(url, this.context);
		}
		return result;
	}
}
