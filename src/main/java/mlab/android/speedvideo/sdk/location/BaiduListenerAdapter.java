/*
 * Forwards location fixes from LocationClient to the owning BaiduLocator's listener. After the
 * first fix with a usable latitude it calls the owner's stop, which stops the client and clears
 * that listener.
 */
package mlab.android.speedvideo.sdk.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class BaiduListenerAdapter
    implements BDLocationListener
{
    final BaiduLocator  owner;

    private BaiduListenerAdapter(final BaiduLocator owner) {
        this.owner = owner;
    }

    BaiduListenerAdapter(BaiduLocator owner,
            byte marker)
    {
      this(owner);
    }

    @Override
    public void onReceiveLocation(final BDLocation location) {
        // Fixes whose latitude equals Double.MIN_VALUE are dropped without stopping, so the client
        // keeps running until a later fix arrives.
        if (location.getLatitude() != Double.MIN_VALUE) {
            if (this.owner.listener != null) {
                this.owner.listener.onReceiveLocation(location);
            }
            this.owner.stop();
        }
    }
}
