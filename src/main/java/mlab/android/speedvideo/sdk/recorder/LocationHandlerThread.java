/*
 * Runs reverse geocoding for LocationIndexSetRecorder on a background looper thread. initHandler
 * must be called after start(), because getLooper blocks until the looper exists. Location fixes
 * then post messages here. Only the first message is handled: it picks the GPS pair for what 0 and
 * the Baidu pair otherwise. If no city is known yet, it fills the recorder's city, country,
 * province and street from a CN lookup.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import mlab.android.speedvideo.sdk.device.AddressInfo;
import mlab.android.speedvideo.sdk.device.ReverseGeocoder;

final class LocationHandlerThread extends HandlerThread implements Handler.Callback {
  private LocationIndexSetRecorder recorder;
  private Handler handler;
  /**
   * Set on the first message, so later fixes never repeat the geocoding.
   */
  private boolean handled;

  public LocationHandlerThread(LocationIndexSetRecorder locationRecorer, String cause) {
    super(cause);
    recorder = locationRecorer;
  }

  public final Handler getHandler() {
    return handler;
  }

  public final void initHandler() {
    // Binds the handler to this thread's looper, so messages sent through getHandler are processed
    // on this thread.
    handler = new Handler(getLooper(), this);
  }

  @Override
  public final boolean handleMessage(Message msg) {
    if (!handled) {
      handled = true;

      double latitude = 0;
      double longitude = 0;

      if (msg.what == 0) { //  gps triggered
        latitude = recorder.locationInfo.getLatitude();
        longitude = recorder.locationInfo.getLongitude();
      } else {                //  baidu triggered
        latitude = recorder.locationInfo.getBaiduLatitude();
        longitude = recorder.locationInfo.getBaiduLongitude();
      }

      Log.d(LocationIndexSetRecorder.LOG_TAG, "Start ObtainCityInfo using latlon: " + latitude + ", " + longitude);

      AddressInfo address = ReverseGeocoder.getAddress(latitude + "", longitude + "", "US");
      // the US lookup result is read but not stored
      String usCity = address.city;
      String usCountry = address.country;
      String usDistrict = address.district;
      String usAddress = address.address;

      // Null, empty and the literal text "null" all count as no city.
      if (recorder.locationInfo.getCity() == null ||
          recorder.locationInfo.getCity().equals("") ||
          recorder.locationInfo.getCity().equals("null")) {
        address = ReverseGeocoder.getAddress(latitude + "", longitude +
            "", "CN");
        recorder.locationInfo.setCity(address.city);
        recorder.locationInfo.setCountry(address.country);
        recorder.locationInfo.setProvince(address.province);
        recorder.locationInfo.setStreet(address.address);
      }
    }
    // Returning false lets the Handler's own handleMessage run afterward as well.
    return false;
  }
}
