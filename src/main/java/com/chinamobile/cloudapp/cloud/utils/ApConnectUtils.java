package com.chinamobile.cloudapp.cloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * 机顶盒热点连接: the set-top box is the Wi-Fi access point the phone is connected to, and its MAC is
 * the access point's BSSID. Which boxes are on the white list is kept by the server (JiDingHe.jsp
 * answers only for the boxes it knows); this class only finds the connected box.
 */
public class ApConnectUtils {

    /**
     * The BSSID (lower case) of the Wi-Fi access point the phone is connected to, or "" when Wi-Fi
     * is not connected or the BSSID is hidden or unknown.
     */
    public static String getConnectedWhiteListMac(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null || !info.isConnected()) {
            return "";
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        }
        WifiInfo wifiInfo = wm.getConnectionInfo();
        String bssid = wifiInfo != null ? wifiInfo.getBSSID() : null;
        if (TextUtils.isEmpty(bssid) || "00:00:00:00:00:00".equals(bssid) || "02:00:00:00:00:00".equals(bssid)) {
            return "";
        }
        return bssid.toLowerCase();
    }
}
