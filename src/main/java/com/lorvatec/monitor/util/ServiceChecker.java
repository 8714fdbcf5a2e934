package com.lorvatec.monitor.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether a service of this app is running.
 */
public final class ServiceChecker {
	private static final ServiceChecker instance = new ServiceChecker();

	public static ServiceChecker getInstance() {
		return instance;
	}

	public boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service != null && className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
