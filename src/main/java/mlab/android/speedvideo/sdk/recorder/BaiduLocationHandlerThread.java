/*
 * Runs reverse geocoding for BaiduLocationIndexSetRecorder on a background looper thread. The
 * recorder's initHandler must run after start(), because getLooper waits until the thread's looper
 * exists. Location fixes then post message 0 (GPS) or 1 (Baidu) here. Only the first message is
 * processed: it geocodes the matching coordinate pair and, if the recorder's city is still
 * missing, fills city, country, province and street from a CN lookup.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import mlab.android.speedvideo.sdk.device.AddressInfo;
import mlab.android.speedvideo.sdk.device.ReverseGeocoder;

final class BaiduLocationHandlerThread extends HandlerThread implements Handler.Callback {
  private BaiduLocationIndexSetRecorder recorder;
  private Handler handler;
  /**
   * Set by the first message, so every later message is skipped and geocoding runs at most once
   * per thread.
   */
  private boolean handled;

  public BaiduLocationHandlerThread(BaiduLocationIndexSetRecorder locationRecorer, String cause) {
    super(cause);
    this.recorder = locationRecorer;
  }

  public final Handler getHandler() {
    return this.handler;
  }

  public final void initHandler() {
    // Marks the recorder as started so that a repeated startLocating does not start this thread
    // again.
    this.recorder.started = true;
    this.handler = new Handler(this.getLooper(), this);
  }

  @Override
  public final boolean handleMessage(Message msg) {
    if (!handled) {
      handled = true;

      double latitude = 0;
      double longitude = 0;

      if (msg.what == 0) { //  gps triggered
        latitude = this.recorder.locationInfo.getLatitude();
        longitude = this.recorder.locationInfo.getLongitude();
      } else {                //  baidu triggered
        latitude = this.recorder.locationInfo.getBaiduLatitude();
        longitude = this.recorder.locationInfo.getBaiduLongitude();
      }

      Log.d(BaiduLocationIndexSetRecorder.LOG_TAG, "Start ObtainCityInfo using latlon: " + latitude + ", " + longitude);

      AddressInfo address = ReverseGeocoder.getAddress(latitude + "", longitude + "", "US");
      // the US lookup result is read but not stored
      String usCity = address.city;
      String usCountry = address.country;
      String usDistrict = address.district;
      String usAddress = address.address;

      // A city counts as missing when it is null, empty or the literal text "null". A city already
      // set by a Baidu fix skips the CN lookup.
      if (this.recorder.locationInfo.getCity() == null ||
          this.recorder.locationInfo.getCity().equals("") ||
          this.recorder.locationInfo.getCity().equals("null")) {
        address = ReverseGeocoder.getAddress(latitude + "", longitude +
            "", "CN");
        this.recorder.locationInfo.setCity(address.city);
        this.recorder.locationInfo.setCountry(address.country);
        this.recorder.locationInfo.setProvince(address.province);
        this.recorder.locationInfo.setStreet(address.address);
      }
    }
    // Returning false lets the Handler's own handleMessage run afterward as well.
    return false;
  }
}
