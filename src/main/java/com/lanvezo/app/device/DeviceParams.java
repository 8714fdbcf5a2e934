package com.lanvezo.app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lanvezo.app.login.LoginManager;
import com.lanvezo.app.util.AndroidTool;
import com.lanvezo.app.util.DeviceInfo;

import java.util.HashMap;

/**
 * The device fields sent with the player SDK's reports.
 */
public final class DeviceParams {

	public static HashMap<String, String> getDeviceParams(Context ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("model", Build.MODEL);
		params.put("brand", Build.BRAND);
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("android_id", AndroidTool.getAndroidID(ctx));
		String mac = DeviceInfo.getMacAddress(ctx);
		params.put("mac", mac == null ? "" : mac);
		params.put("device_token", LoginManager.getInstance().getDeviceToken());
		params.put("package_name", ctx.getPackageName());
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			params.put("app_version", String.valueOf(info.versionName));
		} catch (Exception e) {
			params.put("app_version", "");
		}
		return params;
	}
}
