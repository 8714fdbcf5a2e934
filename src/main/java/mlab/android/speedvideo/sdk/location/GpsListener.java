/*
 * Relays a LocationManager update to the owning GpsLocator's listener and then stops the locator,
 * which removes these updates; the provider and status callbacks do nothing.
 */
package mlab.android.speedvideo.sdk.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsListener
    implements LocationListener
{
    private GpsLocator  owner;

    GpsListener(final GpsLocator owner) {
        this.owner  = owner;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        // With no listener set the update is dropped and updates are not removed, so the request
        // stays active.
        if (this.owner.listener != null) {
            this.owner.listener.onLocationChanged(location);
            this.owner.stop();
        }
    }

    @Override
    public final void onProviderDisabled(final String provider) {
    }

    @Override
    public final void onProviderEnabled(final String provider) {
    }

    @Override
    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
}
