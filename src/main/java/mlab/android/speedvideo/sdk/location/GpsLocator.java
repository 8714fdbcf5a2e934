/*
 * Keeps one process-wide locator that requests updates from LocationManager through a GpsListener
 * and hands the first update to the caller's listener; GpsListener then calls stop to remove the
 * updates. The constructor obtains LocationManager only when fine-location permission is granted.
 * Without it, start only stores the listener and stop does nothing.
 */
package mlab.android.speedvideo.sdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;

public class GpsLocator
{
    private static final String     tag             = GpsLocator.class.getName();

    private static GpsLocator       instance        = null;

    private String                  provider;

    LocationListener                listener;

    private GpsListener             gpsListener;
    private LocationManager         locationManager;

    private GpsLocator(final Context context) {
        final boolean  hasGPSPermission       = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ? true : false;

        if (hasGPSPermission) {
            this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        } else {
            Log.e(GpsLocator.tag, "GPSManager do not have permission android.permission.ACCESS_FINE_LOCATION, cannot locate.");
        }

    }

    /**
     * The first call's context decides the permission check and the LocationManager for the rest
     * of the process; contexts passed later are ignored.
     */
    public static GpsLocator getInstance(final Context context) {
        if (GpsLocator.instance == null) {
            GpsLocator.instance     = new GpsLocator(context);
        }
        return GpsLocator.instance;
    }

    public final void stop() {
        if ((this.gpsListener != null) && (this.locationManager != null)) {
            this.locationManager.removeUpdates(this.gpsListener);
            // Clearing gpsListener lets the next start register again.
            this.gpsListener        = null;
        }
    }

    public final void start(final LocationListener listener) {
        this.listener = listener;
        // While a registration is in progress it is kept; a repeat start only swaps the listener
        // that receives the next update.
        if ((this.gpsListener == null) && (this.locationManager != null)) {
            this.gpsListener = new GpsListener(this);
            final List<String> providers = this.locationManager.getProviders(true);
            // GPS is preferred over network. If neither provider is enabled, the listener object
            // is dropped so a later start can try again.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                this.provider = LocationManager.GPS_PROVIDER;
            } else {
                if (!providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    this.gpsListener = null;
                    return;
                }
                this.provider = LocationManager.NETWORK_PROVIDER;
            }
            Log.d(tag, "locationProvider===========" + this.provider);
            // Asks for updates at most every 1000 ms with no minimum distance.
            this.locationManager.requestLocationUpdates(this.provider, 1000L, 0.0F, this.gpsListener);
        }
    }
}
