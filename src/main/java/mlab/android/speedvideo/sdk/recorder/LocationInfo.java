/*
 * Holds one session's location: a WGS84 latitude/longitude pair, a second pair in the Baidu
 * fields, and city, province, country and street text. The recorders treat a zero latitude as no
 * fix yet, and the geocoding thread fills the text fields. The constructor ignores its argument.
 */
package mlab.android.speedvideo.sdk.recorder;

public final class LocationInfo implements IndexSet {

  private String city;
  private String province;
  private String country;
  private String street;
  private double latitude;
  private double longitude;
  /**
   * Set from Baidu fixes, or by BaiduLocationIndexSetRecorder converting a GPS fix with
   * wgs84ToGcj02.
   */
  private double baiduLatitude;
  private double baiduLongitude;

  public LocationInfo(LocationIndexSetRecorder locationIndexSetRecorder) {
  }

  public final double getLatitude() {
    return latitude;
  }

  public final void setLatitude(double lat) {
    latitude = lat;
  }

  public final void setCity(String s) {
    city = s;
  }

  public final double getLongitude() {
    return longitude;
  }

  public final void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public final void setProvince(String s) {
    province = s;
  }

  public final double getBaiduLatitude() {
    return baiduLatitude;
  }

  public final void setCountry(String s) {
    country = s;
  }

  public final void setBaiduLatitude(double d) {
    baiduLatitude = d;
  }

  public final double getBaiduLongitude() {
    return baiduLongitude;
  }

  public final void setStreet(String s) {
    street = s;
  }

  public final void setBaiduLongitude(double d) {
    baiduLongitude = d;
  }

  public final String getCity() {
    return city;
  }

  public final String getProvince() {
    return province;
  }

  public final String getCountry() {
    return country;
  }

  public final String getStreet() {
    return street;
  }
}
