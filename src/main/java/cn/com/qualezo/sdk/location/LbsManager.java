package cn.com.qualezo.sdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.com.qualezo.sdk.util.Logger;

/**
 * Reads the device's last known location once, into AdConstants.latitude and longitude.
 */
public final class LbsManager {
	public static boolean started = false;
	private static LbsManager instance;

	@SuppressLint("MissingPermission")
	private LbsManager(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
			if (best != null) {
				AdConstants.latitude = best.getLatitude();
				AdConstants.longitude = best.getLongitude();
			}
		} catch (SecurityException e) {
			Logger.error("location not permitted");
		}
	}

	public static synchronized LbsManager getInstance(Context context) {
		if (instance == null) {
			instance = new LbsManager(context);
			started = true;
		}
		return instance;
	}
}
