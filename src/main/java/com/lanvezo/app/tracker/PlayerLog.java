/*
 * Tracks a single playback session in static state. init caches device identifiers and opens a
 * SharedPreferences file. startSession creates a TrackerInfo and sets state 2, and onPlayStarted
 * moves it to 3 and resets the counters. onProgress, onStall and onRebuffer act only in state 3
 * and persist the session after each change. endSession returns the accumulated watch time, resets
 * the state and clears the stored record. Without init, prefs is null and persistence is skipped,
 * while in-memory tracking still works.
 */
package com.lanvezo.app.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvezo.app.util.DeviceInfo;

import java.util.UUID;

public final class PlayerLog {

	public static int trackerVersion = 1;

	public static String androidId = "";
	// IMEI号

	public static String imei = "";
	public static String osVersion = "";
	public static String model = "";
	public static String macAddress = "";

	/**
	 * Null until startSession; the state checks keep the state-3 methods from using it earlier.
	 */
	private static TrackerInfo current = null;
	private static int sessionState = 0; // 0:idle, 2:activating, 3:running
	private static SharedPreferences prefs;
	private static boolean initialized = false;

	private static long lastPosition = 0;

	private static long lastSaveTime = 0;

	/**
	 * Removes the stored record only when it parses; a malformed string is left in place.
	 */
	public static void discardStoredSession() {
		TrackerInfo t = loadSaved();
		if (t != null) {
			clearSaved();
		}
	}

	/**
	 * Only gaps under 5000 ms count as watch time, and each call resets lastTickTime. Ticks at 0,
	 * 3000 and 10000 ms give watchTime 3000 and segments 0; a further tick at 12000 gives 5000 and
	 * segments 1.
	 */
	public static void onProgress(long position) {
		if (sessionState != 3) {
			return;
		}

		boolean updated = false;
		long time = System.currentTimeMillis();

		lastPosition = position;
		if (time - current.lastTickTime < 5000) {
			current.watchTime += (time - current.lastTickTime);
			current.segments = current.watchTime / 5000;
			updated = true;
		}
		current.lastTickTime = time;

		if (updated) {
			if (time - lastSaveTime > 60 * 1000) { // 1 min.
				lastSaveTime = time;
			}
		}

		// Saves on every call, whether or not time was added.
		save(current);

	}

	public static void onPlayStarted(long startPosition, long position) {
		if (sessionState != 2) {
			return;
		}

		current.startPosition = (int) startPosition;
		current.segments = 0;
		current.stallCount = 0;
		current.watchTime = 0;

		sessionState = 3;

		current.lastTickTime = System.currentTimeMillis();
		lastPosition = position;

		save(current);

	}

	/**
	 * Runs once; later calls are ignored even with a different context. Each identifier falls back
	 * to an empty string when null.
	 */
	public static void init(Context context) {

		if (!initialized) {
			imei = getImeiOrModel(context);
			if (imei == null) {
				imei = "";
			}

			osVersion = Build.VERSION.RELEASE;
			if (osVersion == null) {
				osVersion = "";
			}

			model = Build.MODEL;
			if (model == null) {
				model = "";
			}

			macAddress = DeviceInfo.getMacAddress(context);
			if (macAddress == null) {
				macAddress = "";
			}

			androidId = DeviceInfo.getDeviceId(context);
			if (androidId == null) {
				androidId = "";
			}

			sessionState = 0;
			prefs = context.getSharedPreferences(
					"com.lanvezo.player.videotracker", 0);

			initialized = true;
		}

	}

	private static void save(TrackerInfo saved) {
		if (prefs == null) {
			return;
		}

		SharedPreferences.Editor editor;

		// Stored as url,startPosition,watchTime,stallCount,segments,sessionId, e.g.
		// "u,0,3000,0,0,id". lastTickTime is not stored.
		String data = String.format("%s,%d,%d,%d,%d,%s", saved.url,
				saved.startPosition, saved.watchTime, saved.stallCount,
				saved.segments, saved.sessionId);

		editor = prefs.edit();
		editor.putString("VideoTrackerInfo", data);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * Discards any stored record and generates a random UUID session id. The counters keep their
	 * defaults until onPlayStarted.
	 */
	public static void startSession(String url) {
		if (loadSaved() != null) {
			clearSaved();
		}

		current = new TrackerInfo();
		current.sessionId = UUID.randomUUID().toString();
		current.url = url;

		sessionState = 2;
	}

	// 获取IMEI号，失败时返回手机型号
	private static String getImeiOrModel(Context mContext) {
		try {
			TelephonyManager TelephonyMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			// getDeviceId needs the phone-state permission; a SecurityException is caught and the
			// model is returned instead.
			String m_szDevIMEI = TelephonyMgr.getDeviceId(); // IMEI
			return m_szDevIMEI;
		} catch (Exception e) {
			e.printStackTrace();
			return Build.MODEL;
		}

	}

	public static void onStall() {
		if (sessionState != 3) {
			return;
		}

		// onStall and onRebuffer both increment the same stallCount.
		current.stallCount++;
		save(current);
	}

	public static void onRebuffer() {
		if (sessionState != 3) {
			return;
		}

		current.stallCount++;
		save(current);
	}

	/**
	 * Returns the value from the last tick without adding the time since then, unlike endSession,
	 * and still returns it after endSession.
	 */
	public static long getWatchTime() {
		if (current != null) {
			return current.watchTime;
		}

		return 0l;
	}

	public static long endSession() {
		long watchTime = 0;

		// Returns 0 when playback never reached state 3. The final gap is added only if it is
		// under 5000 ms.
		if (sessionState == 3) {
			long time = System.currentTimeMillis();

			if (time - current.lastTickTime < 5000) {
				current.watchTime += (time - current.lastTickTime);
			}

			watchTime = current.watchTime;

		}

		sessionState = 0;

		clearSaved();

		return watchTime;
	}

	/**
	 * Returns null without prefs, for an empty string, a field that fails to parse, or fewer than
	 * six fields. With fewer than five fields the index error is caught; with exactly five the
	 * length check returns null.
	 */
	private static TrackerInfo loadSaved() {

		if (prefs == null) {
			return null;
		}

		String data = prefs.getString("VideoTrackerInfo", "");
		if (data != null && data.length() > 0) {
			try {
				String[] items = data.split(",");
				TrackerInfo info = new TrackerInfo();

				info.url = items[0];
				info.startPosition = Integer.parseInt(items[1]);
				info.watchTime = Integer.parseInt(items[2]);
				info.stallCount = Integer.parseInt(items[3]);
				info.segments = Integer.parseInt(items[4]);

				if (items.length > 5) {
					info.sessionId = items[5];
				} else {
					return null;
				}

				return info;

			} catch (Exception e) {

			}
		}

		return null;

	}

	private static void clearSaved() {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("VideoTrackerInfo");
			editor.commit();
		}
	}

}
