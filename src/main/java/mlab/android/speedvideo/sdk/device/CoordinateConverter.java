/*
 * Shifts Android Location coordinates between the two systems named in the transform comment,
 * inside a fixed latitude and longitude box. Both public methods compute one offset at the given
 * point with transform and either add it or subtract it. Points outside the box come back
 * unchanged. Because the offset is always evaluated at the input point, converting one way and
 * then back returns a point close to the start, not exactly on it.
 */
package mlab.android.speedvideo.sdk.device;

import android.location.Location;

public final class CoordinateConverter
{
  // offset between WGS-84 and GCJ-02 at the given point
  private static Location transform(double lat, double lon)
  {
    double x = lon - 105.0D;
    double y = lat - 35.0D;
    // The raw latitude offset is a polynomial in the shifted coordinates plus three groups of sine
    // terms, each scaled by 2/3.
    double temp = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));
    temp += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
    temp += (20.0D * Math.sin(y * 3.141592653589793D) + 40.0D * Math.sin(y / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
    temp += (160.0D * Math.sin(y / 12.0D * 3.141592653589793D) + 320.0D * Math.sin(y * 3.141592653589793D / 30.0D)) * 2.0D / 3.0D;
    double locationAdd = temp;
    x = lon - 105.0D;
    y = lat - 35.0D;
    // The raw longitude offset is built the same way, but its sine terms depend only on x.
    temp = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));
    temp += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
    temp += (20.0D * Math.sin(x * 3.141592653589793D) + 40.0D * Math.sin(x / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
    temp += (150.0D * Math.sin(x / 12.0D * 3.141592653589793D) + 300.0D * Math.sin(x / 30.0D * 3.141592653589793D)) * 2.0D / 3.0D;
    double lonAdd = temp;
    double radLat = lat / 180.0D * 3.141592653589793D;
    double magic = Math.sin(radLat);
    magic = 1.0D - 0.006693421622965943D * magic * magic;
    double sqrtMagic = Math.sqrt(magic);
    // This scales the raw offsets into degrees. The longitude scale also divides by cos(lat), so
    // the same raw offset gives a larger longitude change at higher latitudes.
    lonAdd = lonAdd * 180.0D / (6378245.0D / sqrtMagic * Math.cos(radLat) * 3.141592653589793D);
    locationAdd = locationAdd * 180.0D / (6.335552717000426E06D / (magic * sqrtMagic) * 3.141592653589793D);
    Location location = new Location("");
    location.setLatitude(locationAdd);
    location.setLongitude(lonAdd);
    return location;
  }
  
  public static Location gcj02ToWgs84(Location location)
  {
    double lat = location.getLatitude();
    double lon = location.getLongitude();
    if (isOutOfChina(lat, lon)) {
      // The same object is returned, not a copy. Callers must not assume they got a new Location.
      return location;
    }
    Location delta = transform(lat, lon);
    // The new Location keeps only latitude and longitude. Time, accuracy, altitude and provider
    // are not carried over from the input.
    Location result = new Location("");
    result.setLatitude(lat - delta.getLatitude());
    result.setLongitude(lon - delta.getLongitude());
    return result;
  }
  
  public static Location wgs84ToGcj02(Location location)
  {
    double lat = location.getLatitude();
    double lon = location.getLongitude();
    if (isOutOfChina(lat, lon)) {
      return location;
    }
    Location delta = transform(lat, lon);
    Location result = new Location("");
    result.setLatitude(lat + delta.getLatitude());
    result.setLongitude(lon + delta.getLongitude());
    return result;
  }
  
  /**
   * The bounds are strict, so a point exactly on an edge, such as longitude 72.004, counts as
   * inside and is shifted.
   */
  private static boolean isOutOfChina(double lat, double lon)
  {
    if ((lon < 72.004D) || (lon > 137.8347D)) {
      return true;
    }
    return (lat < 0.8293D) || (lat > 55.8271D);
  }
}
