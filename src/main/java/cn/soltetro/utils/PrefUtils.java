/*
 * Static typed getters and setters over one private SharedPreferences file named PREF_NAME. Each
 * call looks the file up from the given Context. Getters return the default when the key is
 * absent, and setters commit one value per call.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

	/**
	 * Renaming this points every call at a new file, and values saved under the old name are no
	 * longer read.
	 */
	public static final String PREF_NAME = "SolteTroPref";

	public static boolean getBoolean(Context context, final String key,
			final boolean defaultValue) {
		SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
				context.MODE_PRIVATE);
		// If the key was stored with another type, SharedPreferences throws ClassCastException
		// instead of returning the default.
		return mPref.getBoolean(key, defaultValue);
	}

	public static void putBoolean(Context context, final String key,
			final boolean value) {
		SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously on the calling thread, and its boolean success result is
		// ignored here.
		editor.commit();
	}

	public static long getLong(Context context, final String key,
			final long defaultValue) {
		SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
				context.MODE_PRIVATE);
		return mPref.getLong(key, defaultValue);
	}

	public static void putLong(Context context, final String key, final long value) {
		SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static int getInt(Context context, final String key,
			final int defaultValue) {
		SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
				context.MODE_PRIVATE);
		return mPref.getInt(key, defaultValue);
	}

	public static void putInt(Context context, final String key, final int value) {
		SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static String getString(Context context, final String key,
			final String defaultValue) {
		SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
				context.MODE_PRIVATE);
		return mPref.getString(key, defaultValue);
	}

	public static void putString(Context context, final String key,
			final String value) {
		SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPref.edit();
		// A null value removes the key, since the editor treats putString with null like remove.
		editor.putString(key, value);
		editor.commit();
	}
}
