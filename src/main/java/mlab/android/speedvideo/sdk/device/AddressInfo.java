/*
 * Plain mutable holder for one reverse-geocoded address; each field stays null unless a parser
 * fills it.
 */
package mlab.android.speedvideo.sdk.device;

public final class AddressInfo
{
  public String country;
  public String city;
  public String province;
  public String district;
  public String address;
}
