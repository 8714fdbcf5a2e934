package cn.soltetro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens from any context (a new task when the context is no activity).
 */
public class ActivityUtils {

	public static void startActivity(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openActivity(Context context, Class<?> cls) {
		if (context != null) {
			startActivity(context, new Intent(context, cls));
		}
	}
}
