package com.lanvezo.app.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Android system values the player SDK puts into its device token.
 */
public final class AndroidTool {

	/**
	 * Settings.Secure.ANDROID_ID, or "" when the system has none.
	 */
	public static String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
