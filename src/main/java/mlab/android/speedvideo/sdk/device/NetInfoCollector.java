/*
 * Takes one snapshot of device network state from Android system services and returns it as a
 * NetInfo. collect does the whole pass using the context given to the constructor. It fills
 * telephony, Wi-Fi, IP and build fields, calling the private helpers for cell id, Wi-Fi state,
 * local address and APN. On multi-SIM devices, values from a TelephonyInfoProvider then overwrite
 * the subscriber, device, operator and network type fields. Every helper asks the system services
 * again rather than sharing results.
 */
package mlab.android.speedvideo.sdk.device;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import mlab.android.speedvideo.sdk.signal.TelephonyInfoProvider;
import mlab.android.speedvideo.sdk.signal.TelephonyUtils;

public final class NetInfoCollector
{
  /**
   * The Context behind every system-service lookup, held for the collector's lifetime.
   */
  private Context context;
  
  public NetInfoCollector(Context context)
  {
    this.context = context;
  }
  
  /**
   * Returns the cell id as text. It is the GSM cid or the CDMA base station id, null when there is
   * no telephony service or cell location, and "-1" for any other cell location type.
   */
  private static String getCellId(Context ctx)
  {
    TelephonyManager mTelephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
    if (mTelephonyManager == null) {
      return null;
    }
    CellLocation cellLocation = mTelephonyManager.getCellLocation();
    if (cellLocation == null) {
      return null;
    }
    if ((cellLocation instanceof GsmCellLocation)) {
      return String.valueOf(((GsmCellLocation)cellLocation).getCid());
    }
    if ((cellLocation instanceof CdmaCellLocation)) {
      return String.valueOf(((CdmaCellLocation)cellLocation).getBaseStationId());
    }
    
    return "-1";
  }
  
  private static int isWifiConnected(Context ctx)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // Type 1 is ConnectivityManager.TYPE_WIFI. Any other active type, or no active network, gives
    // 0.
    if ((networkInfo != null) && (networkInfo.getType() == 1)) {
      return 1;
    }
    return 0;
  }
  
  private static String getLocalIpAddress()
  {
    String ip = "";
    try
    {
      Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
      while (enNetI.hasMoreElements())
      {
        NetworkInterface netI = enNetI.nextElement();
        
        Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
        while (enumIpAddr.hasMoreElements())
        {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if ((!inetAddress.isLoopbackAddress()) && ((inetAddress instanceof Inet4Address))) {
            ip = inetAddress.getHostAddress().toString();
          }
        }
      }
    }
    catch (SocketException ex)
    {
      ex.printStackTrace();
    }
    return ip;
  }
  
  /**
   * On Wi-Fi this returns an empty string. Otherwise it takes the active network's extra info,
   * which may be null. The preferred-APN row is read only when there is no active network.
   */
  private String getApn(Context ctx)
  {
    Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    String apn = "";
    
    int wifiConnected = isWifiConnected(ctx);
    if (wifiConnected == 1) {
      return "";
    }
    ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo != null)
    {
      apn = networkInfo.getExtraInfo();
    }
    else
    {
      try
      {
        Cursor cursor = ctx.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        Map<String, String> map = new HashMap<String, String>();
        // Only the first row is read. An empty or null cursor leaves the map empty, so the apn
        // becomes null.
        if ((cursor != null) && (cursor.moveToNext()))
        {
          map.put("ID", cursor.getString(cursor.getColumnIndex("_id")));
          map.put("name", cursor.getString(cursor.getColumnIndex("name")));
          map.put("mcc", cursor.getString(cursor.getColumnIndex("mcc")));
          map.put("mnc", cursor.getString(cursor.getColumnIndex("mnc")));
          map.put("apn", cursor.getString(cursor.getColumnIndex("apn")));
          map.put("current", cursor.getString(cursor.getColumnIndex("current")));
        }
        apn = map.get("apn");
      }
      catch (SecurityException localSecurityException)
      {
        // A denied query gives an empty string instead of null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ID", "");
        map.put("name", "");
        map.put("mcc", "");
        map.put("mnc", "");
        map.put("apn", "");
        map.put("current", "");
        apn = map.get("apn");
      }
    }
    return apn;
  }
  
  /**
   * Precondition: the context must provide telephony and Wi-Fi services, because their results are
   * used without null checks.
   */
  public final NetInfo collect() throws android.os.RemoteException
  {
    NetInfo netInfo = new NetInfo();
    
    TelephonyManager mTelephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
    WifiInfo wifiInfo = ((WifiManager)this.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    
    String s = mTelephonyManager.getSubscriberId();
    // At least six characters are needed. The MCC is the first three digits and the MNC the next
    // two, so "123456789" gives 123 and 45, and "07" becomes 7. A non-digit prefix throws
    // NumberFormatException.
    if ((s != null) && (s.length() > 5))
    {
      netInfo.setMcc(Integer.parseInt(s.substring(0, 3)));
      netInfo.setMnc(Integer.parseInt(s.substring(3, 5)));
    }
    CellLocation cl = mTelephonyManager.getCellLocation();
    if ((cl != null) && ((cl instanceof GsmCellLocation)))
    {
      netInfo.setLac("" + ((GsmCellLocation)cl).getLac());
      netInfo.setCid(((GsmCellLocation)cl).getCid());
    }
    if ((cl != null) && ((cl instanceof CdmaCellLocation)))
    {
      netInfo.setCid(((CdmaCellLocation)cl).getBaseStationId());
      // For example, network id 12 and system id 13 give the LAC text "12-13".
      netInfo.setLac(((CdmaCellLocation)cl).getNetworkId() + "-" + ((CdmaCellLocation)cl).getSystemId());
    }
    netInfo.setImei(mTelephonyManager.getDeviceId());
    netInfo.setImsi(mTelephonyManager.getSubscriberId());
    // getCellId is queried twice. A null result is stored as "0".
    netInfo.setCellId(getCellId(this.context) == null ? "0" : getCellId(this.context));
    netInfo.setPlmn(mTelephonyManager.getNetworkOperator());
    netInfo.setPhoneNum(mTelephonyManager.getLine1Number());
    // Phone type codes 0 to 3 map to the names shown. Any other code gives an empty string.
    switch (((TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType())
    {
    case 0: 
      netInfo.setPhoneType("PHONE_TYPE_NONE");
      break;
    case 1: 
      netInfo.setPhoneType("PHONE_TYPE_GSM");
      break;
    case 2: 
      netInfo.setPhoneType("PHONE_TYPE_CDMA");
      break;
    case 3: 
      netInfo.setPhoneType("PHONE_TYPE_SIP");
      break;
    default: 
      netInfo.setPhoneType("");
    }
    // The Wi-Fi fields are filled from getConnectionInfo whether or not Wi-Fi is the active
    // network. isCurrentWifi records that separately.
    netInfo.setCurrentWifi(isWifiConnected(this.context));
    netInfo.setWifiSignal(wifiInfo.getRssi());
    netInfo.setWifiSsid(wifiInfo.getSSID());
    netInfo.setWifiLinkSpeed(wifiInfo.getLinkSpeed());
    netInfo.setWifiMacAddress(wifiInfo.getMacAddress());
    netInfo.setUeIp(getLocalIpAddress());
    netInfo.setPhoneModel(Build.MODEL);
    netInfo.setPhoneSdk(Build.VERSION.SDK);
    netInfo.setNetworkType("" + mTelephonyManager.getNetworkType());
    netInfo.setPhoneRelease(Build.VERSION.RELEASE);
    netInfo.setApn(getApn(this.context));
    // on multi-SIM devices the values of the active subscription replace the defaults
    if (TelephonyUtils.isMultiSimEnabled(this.context))
    {
      new TelephonyUtils();
      TelephonyInfoProvider infoProvider = TelephonyUtils.createProvider(this.context);
      int mSubscriptionId = infoProvider.getSubscriptionId(this.context);
      // A subscription id of -1 leaves the single-SIM values from above in place.
      if (mSubscriptionId != -1)
      {
        netInfo.setImsi(infoProvider.getSubscriberId(mSubscriptionId));
        netInfo.setImei(infoProvider.getDeviceId(this.context, mSubscriptionId));
        netInfo.setPlmn(infoProvider.getNetworkOperator(mSubscriptionId));
        netInfo.setNetworkType("" + infoProvider.getNetworkType(mSubscriptionId));
      }
    }
    return netInfo;
  }
}
