/*
 * Turns a URL into a location name for the server behind it. The host is resolved with
 * DnsResolver, the first resolved address is sent to one IP-location web lookup, and if that gives
 * nothing a second lookup is tried. The name is stored in serverAddressName and then returned. It
 * is only stored while that field is still null or empty, so later calls on the same instance keep
 * returning the first name found.
 */
package mlab.android.speedvideo.sdk.dnsping;

import android.util.Log;

import java.net.URL;

import mlab.android.speedvideo.sdk.dnsping.ping.DnsResolver;

public class VideoServerResolver {

    /** 日志标记 */
    private static final String LOG_TAG = VideoServerResolver.class.getName();

    /** 视频服务器地址标识名称 */
    private String serverAddressName = null;

    public final String getServerAddressName() {
        return serverAddressName;
    }

    /**
     * Returns null when the URL cannot be parsed or any step throws. Otherwise it returns
     * serverAddressName, which stays null if neither lookup produced a name.
     */
    public final String resolveByUrl(String url) {

        String addressName = null;
        String result = null;
        try {
            //地址解析
            URL urlObject = new URL(url);
            String host = urlObject.getHost();
            if(host != null){
                host = host.trim();
                Log.d(LOG_TAG, "\u5bee\ufffd\u6fee\u5a66NS\u947e\u5cf0\u5f47\u7459\u55db\ue576\u93c8\u5d85\u59df\u9363\u3127\u6b91IP\u9366\u677f\u6f43\u951b\ufffd" + host);
                //DnsResolver解析IP
                DnsResolver pr = new DnsResolver();
                String webServerIps = pr.resolve(host).WebServerIPs;
                String ip = null;
                if(webServerIps != null){
                    String[] ips = webServerIps.split(",");
                    if(ips.length > 0){
                        ip = ips[0];
                    }
                }
                //IP库解析
                DnsResolver p = new DnsResolver();
                addressName = p.queryIpipLocation(ip);
                // The second lookup runs when the first returns null or empty, and also when a
                // name was already stored by an earlier call.
                if(addressName != null && !"".equals(addressName)
                        && (serverAddressName == null || "".equals(serverAddressName))){
                    Log.d(LOG_TAG, "VideoServerAddressNameRunner getAddress By IPIP: "+ addressName);
                    serverAddressName = addressName;
                }
                else{
                    //淘宝解析接口解析
                    DnsResolver dnsResolver = new DnsResolver();
                    addressName = dnsResolver.queryTaobaoLocation(ip,3);
                    if(addressName != null && !"".equals(addressName)
                            && (serverAddressName == null || "".equals(serverAddressName))){
                        Log.d(LOG_TAG, "VideoServerAddressNameRunner getAddress By Taobao: "+ addressName);
                        serverAddressName = addressName;
                    }
                }
            }
            result = serverAddressName;
        } catch(Exception e) {
            Log.d(LOG_TAG, "UrlParse - getVideoServerAddressName by IP Exception", e);
        }

        return result;
    }
}
