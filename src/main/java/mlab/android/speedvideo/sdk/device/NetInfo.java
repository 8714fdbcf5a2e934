/*
 * Plain value object filled by NetInfoCollector.collect with radio, SIM, Wi-Fi, IP and build
 * details of the device. Values go in through setters. Only MCC, MNC and APN can be read back
 * individually, and toString renders every field for logging or reporting. No field is validated,
 * so each holds whatever the collector passed, including null.
 */
package mlab.android.speedvideo.sdk.device;

public final class NetInfo
{
  /**
   * This stays 0 when the subscriber id is null or shorter than six characters, because the
   * collector then never sets it.
   */
  private int mcc;
  private int mnc;
  /**
   * For GSM this is the LAC as a decimal string. For CDMA it is "networkId-systemId".
   */
  private String lac;
  /**
   * The collector stores "0" when no cell location is available and "-1" for cell types other than
   * GSM and CDMA.
   */
  private String cellId;
  /**
   * Holds the GSM cid or the CDMA base station id. It keeps the default 0 when there is no cell
   * location.
   */
  private int cid;
  
  private String imsi;
  private String imei;
  private String plmn;
  private String phoneNum;
  private String phoneType;
  private String phoneRelease;
  private String phoneModel;
  private String phoneSdk;
  /**
   * Set to 1 when the active network is Wi-Fi and 0 otherwise, including when there is no active
   * network.
   */
  private int isCurrentWifi;
  private int wifiSignal;
  private String wifiSsid;
  private int wifiLinkSpeed;
  private String wifiMacAddress;
  /**
   * This is empty on Wi-Fi. It may be null when the active network reports no extra info or the
   * preferred-APN query returns no row.
   */
  private String apn;
  /**
   * Holds the integer network type code from the telephony service, written as text.
   */
  private String networkType;
  /**
   * Holds the last non-loopback IPv4 address found on any interface, or empty when none was found.
   */
  private String ueIp;
  
  public final void setLac(String lac)
  {
    this.lac = lac;
  }
  
  public final void setCid(int cid)
  {
    this.cid = cid;
  }
  
  public final void setImsi(String imsi)
  {
    this.imsi = imsi;
  }
  
  public final void setImei(String imei)
  {
    this.imei = imei;
  }
  
  public final void setPlmn(String plmn)
  {
    this.plmn = plmn;
  }
  
  public final void setPhoneNum(String phoneNum)
  {
    this.phoneNum = phoneNum;
  }
  
  public final void setPhoneType(String phoneType)
  {
    this.phoneType = phoneType;
  }
  
  public final void setCurrentWifi(int isCurrentWifi)
  {
    this.isCurrentWifi = isCurrentWifi;
  }
  
  public final void setWifiSignal(int wifiSignal)
  {
    this.wifiSignal = wifiSignal;
  }
  
  public final void setWifiSsid(String wifiSsid)
  {
    this.wifiSsid = wifiSsid;
  }
  
  public final void setWifiLinkSpeed(int wifiLinkSpeed)
  {
    this.wifiLinkSpeed = wifiLinkSpeed;
  }
  
  public final void setWifiMacAddress(String wifiMacAddress)
  {
    this.wifiMacAddress = wifiMacAddress;
  }
  
  public final void setApn(String apn)
  {
    this.apn = apn;
  }
  
  public final void setNetworkType(String networkType)
  {
    this.networkType = networkType;
  }
  
  public final void setMcc(int mcc)
  {
    this.mcc = mcc;
  }
  
  public final void setMnc(int mnc)
  {
    this.mnc = mnc;
  }
  
  public final void setPhoneModel(String phoneModel)
  {
    this.phoneModel = phoneModel;
  }
  
  public final void setPhoneSdk(String phoneSdk)
  {
    this.phoneSdk = phoneSdk;
  }
  
  public final void setCellId(String cellId)
  {
    this.cellId = cellId;
  }
  
  public final void setPhoneRelease(String phoneRelease)
  {
    this.phoneRelease = phoneRelease;
  }
  
  public final void setUeIp(String ueIp)
  {
    this.ueIp = ueIp;
  }
  
  public final int getMcc()
  {
    return this.mcc;
  }
  
  public final int getMnc()
  {
    return this.mnc;
  }
  
  public final String getApn()
  {
    return this.apn;
  }
  
  @Override
  public final String toString()
  {
    // The output includes the subscriber id, device id and phone number in clear text alongside
    // every other field.
    return "NetInfo [MCC=" + this.mcc + ", MNC=" + this.mnc + ", LAC=" + this.lac + ", CID=" + this.cid + ", imsi=" + this.imsi + ", imei=" + this.imei + ", cellId=" + this.cellId + ", PLMN=" + this.plmn + ", phoneType=" + this.phoneType + ", phoneNum=" + this.phoneNum + ", isCurrentWifi=" + this.isCurrentWifi + ", wifiSignal=" + this.wifiSignal + ", wifiSSID=" + this.wifiSsid + ", wifiLinkSpeed=" + this.wifiLinkSpeed + ", wifiMacAddr=" + this.wifiMacAddress + ", ueIp=" + this.ueIp + ", apn=" + this.apn + ", networktype=" + this.networkType + ", phoneModel=" + this.phoneModel + ", phoneSdk=" + this.phoneSdk + ", phoneRelease=" + this.phoneRelease + "]";
  }
}
