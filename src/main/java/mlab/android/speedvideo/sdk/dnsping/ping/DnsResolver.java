/*
 * Resolves a host name to all of its addresses while timing the lookup, and maps a single IP to a
 * location name through two HTTP lookup services. resolve first empties the process-wide
 * InetAddress cache through reflection, so the measured latency covers a real lookup rather than a
 * cached answer. It then fills a DnsAndPingInfo with the address count, a comma-joined address
 * list and the elapsed time. The two location methods are static and independent; callers try one
 * and fall back to the other. Each opens its own HttpURLConnection with 5-second connect and read
 * timeouts and reads the whole body as text.
 */
package mlab.android.speedvideo.sdk.dnsping.ping;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import mlab.android.speedvideo.sdk.dnsping.DnsAndPingInfo;
import mlab.android.speedvideo.sdk.upload.NetworkUtils;

public class DnsResolver{

    private static String LOG_TAG = DnsResolver.class.getName();

    /**
     * 解析域名
     *
     * @return 一个DnsAndPingInfo类的对象
     */
    public final DnsAndPingInfo resolve(String hostName) {
        DnsAndPingInfo dnsInfo = new DnsAndPingInfo();

        // A null host gives a null result, and an unknown host also returns null below. Callers
        // therefore get either null or an object whose DNS fields are filled.
        if (hostName == null) {
            dnsInfo = null;
        } else {
            // DNS Resolve
            String DNSLookupStartTimeString = "";
            String DNSLookupEndTimeString = "";
            InetAddress[] allAddresses = null;
            try {
                // 清除DNS缓存
                try
                {
                    Log.d(LOG_TAG, "start clear DNS");
                    //指定类的属性，使其可以修改  
                    Field addressCache = InetAddress.class.getDeclaredField("addressCache");
                    addressCache.setAccessible(true);
                    //得到InetAddress类的addressCache域的对象  
                    Object object = addressCache.get(InetAddress.class);
                    Class<?> cacheClass = object.getClass();
                    // From API 15 on, the map sits one level deeper, inside a cache object held by
                    // addressCache.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                        //定位到chacheClass的cache属性  
                        Field cache = cacheClass.getDeclaredField("cache");
                        cache.setAccessible(true);
                        //得到 addressCache.cache的对象
                        Object objectCache = cache.get(object);
                        //获取map属性，该属性保存dns信息
                        Field mapField = objectCache.getClass().getDeclaredField("map");
                        mapField.setAccessible(true);
                        Map<?,?> map = (Map<?,?>) mapField.get(objectCache); 
                        Log.d(LOG_TAG, "before clear, dns num:" + Integer.toString(map.size()));
                        // Emptying the map forces the next getAllByName to query DNS.
                        map.clear();
                        Log.d(LOG_TAG, "after clear, dns num:" + Integer.toString(map.size()));
                    }
                    else{
                        Field mapField = cacheClass.getDeclaredField("map");
                        mapField.setAccessible(true);
                        Map map = (Map) mapField.get(object); 
                        Log.d(LOG_TAG, "before clear, dns num:" + Integer.toString(map.size()));
                        map.clear();
                        Log.d(LOG_TAG, "after clear, dns num:" + Integer.toString(map.size()));
                    }
                } 
                catch (Exception  e) {
                    Log.e(LOG_TAG, "DNS clear failed");
                    e.printStackTrace();
                }

                // DNS Resolve host (for Web Server IP Address)
                DNSLookupStartTimeString = NetworkUtils.getCurrentTimeString();
                // The two timestamps bracket only this call, so the latency excludes the
                // cache-clearing work.
                allAddresses = InetAddress.getAllByName(hostName);
                DNSLookupEndTimeString = NetworkUtils.getCurrentTimeString();
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
                // An unknown host returns null, not an object holding the -1 defaults.
                return null;
            }

            if (allAddresses != null) {
                dnsInfo.ServerHostIPNum = allAddresses.length;
                dnsInfo.WebServerIPs = joinHostAddresses(allAddresses);
                Log.d(LOG_TAG, "WebServerIPs:" + dnsInfo.WebServerIPs);
            }

            // Derived from the two timestamps taken around getAllByName.
            dnsInfo.DNSLatency = NetworkUtils.getTimeDifference(DNSLookupStartTimeString, DNSLookupEndTimeString);
        }

        return dnsInfo;
    }

    /**
     * @描述: 将所有得到的IP信息组合为一个String
     * @return 所有IP信息
     */
    private static String joinHostAddresses(InetAddress[] aa) {
        if (aa == null)
            return null;

        String str = "";
        // Adds a comma after every address except the last, so two addresses give "a,b", one gives
        // "a" and an empty array gives "".
        for (int i = 0; i < aa.length; i++) {
            if (i != aa.length - 1)
                str = str + aa[i].getHostAddress() + ",";
            else
                str = str + aa[i].getHostAddress();
        }

        return str;
    }

    /**
     * 使用淘宝接口，由IP解析地址标识名称，responseBody必须为标准json格式。
     * 返回值由city（为空时用region）与isp拼接。
     *
     * @param ip 需要解析的IP
     * @param retryTimes 未使用
     * @return addressname 地址标识名称，失败时为null
     */
    public static String queryTaobaoLocation(String ip, int retryTimes) {
        HttpURLConnection urlConnection = null;
        try {
            String addressname = "";
            // A null ip is appended by string concatenation as the text null.
            String url = "http://ip.taobao.com/service/getIpInfo.php?ip=" + ip;
            URL httpUrl = new URL(url);
            urlConnection = (HttpURLConnection) httpUrl.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            InputStream in = urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            String responsebody = "";
            while ((line = br.readLine()) != null) {
                responsebody += line + "\n";
            }
            // Expects a JSON object whose data object holds string fields region, isp and city. A
            // missing field or any other shape throws, and the catch turns that into a null
            // return.
            JsonObject result = new Gson().fromJson(responsebody, JsonObject.class);
            JsonObject data = result.getAsJsonObject("data");
            String country = data.get("region").getAsString();
            String isp = data.get("isp").getAsString();
            String city = data.get("city").getAsString();
            // An empty city falls back to region: city "" with region "R" and isp "I" gives "RI",
            // while city "C" gives "CI".
            if(city.equals("")){
                addressname = country + isp;
            }
            else{
                addressname = city + isp;
            }
            return addressname;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released on success and failure alike.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * 使用IPIP.NET接口，由IP解析noalized_addressname
     * http://freeapi.ipip.net/ip
     *
     * @param ip 需要解析的IP
     * @return addressname 地址标识名称
     */
    public static String queryIpipLocation(String ip) {

        String url = "http://freeapi.ipip.net/" + ip;
        HttpURLConnection urlConnection = null;
        // Starts empty, so a failed lookup returns "" rather than null.
        String addressname = "";
        try {
            URL httpUrl = new URL(url);
            urlConnection = (HttpURLConnection) httpUrl.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            InputStream in = urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);

            String line = "";
            String responsebody = "";
            while ((line = br.readLine()) != null) {
                responsebody += line + "\n";
            }

            // The body is treated as an array of quoted strings: brackets and quotes are stripped
            // and the rest is split on commas. A body without any comma leaves the result empty.
            if(responsebody != null && responsebody.contains(",")){
                if(responsebody.contains("[")){
                    responsebody = responsebody.replace("[","");
                }
                if(responsebody.contains("]")){
                    responsebody = responsebody.replace("]","");
                }
                if(responsebody.contains("\"")){
                    responsebody = responsebody.replace("\"","");
                }
                String[] location = responsebody.split(",");
                if(location != null && location.length > 2){
                    // Index 2 is the preferred name; if it is empty or the text null, index 1 is
                    // used instead. Index 4, when present, is appended directly. For example
                    // ["A","B","C","D","E","F"] gives "CE", and ["A","B","","D","E","F"] gives
                    // "BE".
                    addressname = location[2];
                    if(addressname != null && addressname.equals("") || addressname.toLowerCase().equals("null")){
                        addressname = location[1];
                    }
                    if(location.length > 4){
                        addressname += location[4];
                    }
                }
            }

            // This disconnect covers the success path; the catch block repeats it for the failure
            // path.
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e1) {
                    e.printStackTrace();
                }
            }
        }
        return addressname;
    }

}
