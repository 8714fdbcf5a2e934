/*
 * Runs a one-shot location request. start stores the caller's listener, builds a LocationClient
 * with a BaiduListenerAdapter registered on it, configures it and asks for a fix. The adapter
 * calls stop once a usable fix has been forwarded. Failures are logged, never thrown.
 */
package mlab.android.speedvideo.sdk.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocator
{
    /**
     * Read by BaiduListenerAdapter on each fix; stop resets it to null.
     */
    BDLocationListener listener;
    private String tag        = BaiduLocator.class.getName();

    private BaiduListenerAdapter receiver   = null;
    private LocationClient client = null;

    public final void stop() {
        if (this.client != null) {
            if (this.client.isStarted()) {
                try {
                    this.client.stop();
                } catch (Exception e) {
                    Log.e(tag, "Baidu Location Stop Failed");
                }
            }
            // Client and listener are cleared even if the client was not running or its stop
            // threw. A later stop then does nothing, and late adapter callbacks are not forwarded.
            this.client = null;
            this.listener = null;
        }
    }

    public final void start(final Context context, final BDLocationListener listener) {
        this.listener = listener;
        try {
            this.client = new LocationClient(context);

            this.receiver = new BaiduListenerAdapter(this, (byte) 0);

            this.client.registerLocationListener(this.receiver);

            final LocationClientOption option = new LocationClientOption();
            // Options ask for gcj02 coordinates, a detailed address, GPS use and no cached result.
            option.setCoorType("gcj02");
            option.setAddrType("detail");
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.disableCache(true);
            this.client.setLocOption(option);

            if (!this.client.isStarted()) {
                this.client.start();
            }
            this.client.requestLocation();
            return;
        } catch (Exception e) {
            // If any step throws, the error is only logged. Client and listener stay as far as
            // they were set, and stop can still release them.
            Log.e(tag, "Baidu Location Failed");
        }
    }
}
