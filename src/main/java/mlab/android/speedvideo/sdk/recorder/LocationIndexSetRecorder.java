/*
 * Records the device's GPS position into a LocationInfo and triggers a one-time reverse geocoding
 * of it. startLocating saves the message's context and starts the handler thread when any location
 * source is enabled. It also registers this object with GpsLocator when GPS is enabled. Each fix
 * stores its coordinates and posts message 0 to the thread. stopLocating unregisters from
 * GpsLocator and quits the thread's looper.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import mlab.android.speedvideo.sdk.SVConfig;
import mlab.android.speedvideo.sdk.location.GpsLocator;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.recorders.Recorder;

public class LocationIndexSetRecorder implements LocationListener, Recorder {
  static final String LOG_TAG = LocationIndexSetRecorder.class.getName();
  /**
   * Package-visible so LocationHandlerThread can read the coordinates and write the address
   * fields.
   */
  LocationInfo locationInfo = new LocationInfo(this);
  private LocationHandlerThread handlerThread;
  private Context context;

  public LocationIndexSetRecorder(RecorderProvider recorderProvider) {
    handlerThread = new LocationHandlerThread(this, "AfterLocationReceivedHandlerThread");
  }

  public IndexSet getLocationInfo() {
    return locationInfo;
  }

  public void startLocating(EnhancedMessage msg) {
    if (msg == null || msg.getContext() == null || msg.getCreateTime() == 0) {
      Log.e(LOG_TAG,
          "LocationIndexSetRecorder onInitBuffer failed, enhancedMessage not valid ");
      return;
    }

    context = msg.getContext();

    // initHandler must follow start(), because the handler is bound to the thread's looper.
    if (SVConfig.ENABLE_BAIDU_LOCATION || SVConfig.ENABLE_GPS_LOCATION) {
      this.handlerThread.start();
      handlerThread.initHandler();
    }
    if (SVConfig.ENABLE_GPS_LOCATION) {
      GpsLocator.getInstance(context).start(this);
    }
  }

  public void stopLocating() {
    if (SVConfig.ENABLE_GPS_LOCATION) {
      GpsLocator.getInstance(context).stop();
    }
    if ((SVConfig.ENABLE_BAIDU_LOCATION || SVConfig.ENABLE_GPS_LOCATION)
        && handlerThread.getLooper() != null) {
      handlerThread.getLooper().quit();
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    Log.d(LOG_TAG, "LocationIndexSetRecorder onLocationChanged GPS location: "
        + location.getLatitude() + ", " + location.getLongitude());

    locationInfo.setLatitude(location.getLatitude());
    locationInfo.setLongitude(location.getLongitude());

    // Needs the handler built in startLocating. GpsLocator is registered only after that handler
    // exists, so fixes cannot arrive before it.
    handlerThread.getHandler().sendEmptyMessage(0);
  }

  @Override
  public void onProviderDisabled(String s) {
  }

  @Override
  public void onProviderEnabled(String s) {
  }

  @Override
  public void onStatusChanged(String s, int i, Bundle bundle) {
  }
}
