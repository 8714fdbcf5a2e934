/*
 * Collects the device location from Android GPS and from the Baidu locator into one LocationInfo,
 * which keeps a WGS84 pair and a separate Baidu pair. startLocating validates the message, starts
 * the background geocoding thread once, and then registers this object with whichever locators
 * SVConfig enables. Each fix fills its own pair and, if the other pair is still zero, derives it
 * by coordinate conversion. It then posts a message that triggers the one-time reverse geocoding
 * in BaiduLocationHandlerThread. stopLocating unregisters the locators and quits that thread's
 * looper. The start, stop and GPS callback methods here replace the superclass versions without
 * calling them.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import mlab.android.speedvideo.sdk.SVConfig;
import mlab.android.speedvideo.sdk.device.CoordinateConverter;
import mlab.android.speedvideo.sdk.location.BaiduLocator;
import mlab.android.speedvideo.sdk.location.GpsLocator;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;

public class BaiduLocationIndexSetRecorder extends LocationIndexSetRecorder
    implements LocationListener, BDLocationListener {
  static final String LOG_TAG = BaiduLocationIndexSetRecorder.class.getName();
  /**
   * Hides the superclass's locationInfo. getLocationInfo and BaiduLocationHandlerThread both read
   * this instance.
   */
  LocationInfo locationInfo = new LocationInfo(this);
  private BaiduLocator baiduLocator;
  private BaiduLocationHandlerThread handlerThread;
  private Context context;
  /**
   * Package-visible so BaiduLocationHandlerThread.initHandler can set it. startLocating checks it
   * so the handler thread is started only on the first valid call.
   */
  boolean started;

  public BaiduLocationIndexSetRecorder(RecorderProvider recorderProvider) {
    super(recorderProvider);
    this.baiduLocator = new BaiduLocator();
    this.handlerThread = new BaiduLocationHandlerThread(this, "AfterLocationReceivedHandlerThread");
    this.started = false;
  }

  @Override
  public final IndexSet getLocationInfo() {
    return this.locationInfo;
  }

  @Override
  public final void startLocating(EnhancedMessage msg) {
    // A missing context or a zero create time rejects the call before anything starts, and the
    // context stays unset.
    if (msg == null || msg.getContext() == null || msg.getCreateTime() == 0) {
      Log.e(LOG_TAG,
          "LocationIndexSetRecorder onInitBuffer failed, enhancedMessage not valid ");
      return;
    }

    this.context = msg.getContext();

    if ((SVConfig.ENABLE_BAIDU_LOCATION || SVConfig.ENABLE_GPS_LOCATION) && !started) {
      this.handlerThread.start();
      this.handlerThread.initHandler();
    }
    if (SVConfig.ENABLE_GPS_LOCATION) {
      GpsLocator.getInstance(context).start(this);
    }

    if (SVConfig.ENABLE_BAIDU_LOCATION) {
      baiduLocator.start(context, this);
    }
  }

  @Override
  public final void stopLocating() {
    if (SVConfig.ENABLE_GPS_LOCATION) {
      // GpsLocator is looked up with the context saved by startLocating.
      GpsLocator.getInstance(context).stop();
    }
    if (SVConfig.ENABLE_BAIDU_LOCATION && baiduLocator != null) {
      baiduLocator.stop();
    }
    // getLooper returns null for a thread that was never started, so the quit is skipped in that
    // case. Quitting the looper ends the thread's loop.
    if ((SVConfig.ENABLE_BAIDU_LOCATION || SVConfig.ENABLE_GPS_LOCATION)
        && handlerThread != null && handlerThread.getLooper() != null) {
      handlerThread.getLooper().quit();
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    Log.d(LOG_TAG, "LocationIndexSetRecorder onLocationChanged GPS location: "
        + location.getLatitude() + ", " + location.getLongitude());

    this.locationInfo.setLatitude(location.getLatitude());
    this.locationInfo.setLongitude(location.getLongitude());

    // A zero Baidu latitude means no Baidu fix has arrived yet, so the GPS fix is converted with
    // wgs84ToGcj02 to fill that pair. Once a Baidu fix has set the pair, later GPS fixes leave it
    // alone.
    if (locationInfo.getBaiduLatitude() == 0) {
      Location newLocation = CoordinateConverter.wgs84ToGcj02(location);
      this.locationInfo.setBaiduLatitude(newLocation.getLatitude());
      this.locationInfo.setBaiduLongitude(newLocation.getLongitude());
    }

    // Message 0 tells the handler thread to geocode the GPS pair. The handler already exists
    // because the locators are registered only after initHandler.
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

  @Override
  public void onReceiveLocation(BDLocation bdLocation) {
    Log.d(LOG_TAG, "LocationIndexSetRecorder onReceiveLocation Baidu location: "
        + bdLocation.getLatitude() + ", " + bdLocation.getLongitude());
    // A Baidu fix always overwrites the Baidu pair and the address fields, including values
    // written earlier by geocoding.
    this.locationInfo.setBaiduLatitude(bdLocation.getLatitude());
    this.locationInfo.setBaiduLongitude(bdLocation.getLongitude());
    this.locationInfo.setCity(bdLocation.getCity());
    this.locationInfo.setCountry(bdLocation.getCountry());
    this.locationInfo.setProvince(bdLocation.getProvince());
    this.locationInfo.setStreet(bdLocation.getStreet());

    // A zero latitude means no GPS fix yet, so the Baidu coordinates are converted with
    // gcj02ToWgs84 and both pairs end up filled.
    if (locationInfo.getLatitude() == 0) {
      Location source = new Location("");
      source.setLongitude(bdLocation.getLongitude());
      source.setLatitude(bdLocation.getLatitude());
      Location newLocation = CoordinateConverter.gcj02ToWgs84(source);
      this.locationInfo.setLatitude(newLocation.getLatitude());
      this.locationInfo.setLongitude(newLocation.getLongitude());
    }

    // Message 1 tells the handler thread to geocode the Baidu pair.
    handlerThread.getHandler().sendEmptyMessage(1);
  }
}
