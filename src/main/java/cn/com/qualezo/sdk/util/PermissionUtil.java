package cn.com.qualezo.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {
	public static boolean checkPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasLocationPermission(Context context) {
		return checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				|| checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}
}
