/*
 * Pings a URL or a dotted IPv4 address synchronously and returns the measured DnsAndPingInfo. A
 * literal IP is pinged directly; anything else is parsed as a URL, its host is resolved through
 * DnsResolver and the first address is pinged. Pinger reports through a PingResultHandler that
 * stores the result in pingResult, which pingHost returns after pingIp comes back.
 */
package mlab.android.speedvideo.sdk.dnsping.ping;

import android.util.Log;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mlab.android.speedvideo.sdk.dnsping.DnsAndPingInfo;

/**
 * 同步Ping的包装类
 *
 * 使用说明：Ping待测URL或IP，返回延迟、丢包率等信息。
 */
public class SyncPingRunner {

    /** 日志标记 */
    private static final String LOG_TAG = SyncPingRunner.class.getName();

    /** Ping结果 */
    DnsAndPingInfo pingResult;

    /**
     * Ping目标URL或IP
     *
     * @param potentialURLOrIP 带测URL或IP
     * @param pingBytes 未使用，报文大小固定为512字节
     */
    public final DnsAndPingInfo pingHost(String potentialURLOrIP, int pingBytes) {
        Log.d(LOG_TAG, "ISyncPingRunnerImpl start ping: " + potentialURLOrIP + ", pingBytes 512");
        pingResult = new DnsAndPingInfo();

        String ip = null;
        //如果输入IP直接Ping
        if(potentialURLOrIP.length() >= 7 && potentialURLOrIP.length() <= 15 && !"".equals(potentialURLOrIP)) {
            String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
            Pattern regexPattern = Pattern.compile(regex);
            Matcher matcher = regexPattern.matcher(potentialURLOrIP);
            boolean isIpAddress = matcher.matches();
            if(isIpAddress){
                ip = potentialURLOrIP;
            }
        }

        //地址解析
        if(ip == null) {
            try {
                URL url = new URL(potentialURLOrIP);
                String host = url.getHost();
                if(host == null){
                    return new DnsAndPingInfo();
                }
                host = host.trim();
                DnsResolver p = new DnsResolver();
                DnsAndPingInfo dnsResult = p.resolve(host);
                String webServerIps = dnsResult.WebServerIPs;
                if(webServerIps != null){
                    String[] ips = webServerIps.split(",");
                    if(ips.length > 0){
                        ip = ips[0];
                    }
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, "PingRunner - runDnsAndPing IOException", e);
                // Any parse or resolve failure returns a fresh object with all -1 defaults rather
                // than null.
                return new DnsAndPingInfo();
            }
        }

        try {
            //ping test
            Pinger p = new Pinger();
            // An https URL switches the socket fallback to port 443; any other input keeps
            // Pinger's default port 80.
            if(potentialURLOrIP.toLowerCase().startsWith("https://")){
                p.setPort(443);
            }
            // The packet size is fixed at 512 whatever pingBytes says. pingIp calls the handler
            // before it returns, so pingResult holds this ping's result when the method returns
            // it.
            p.pingIp(new PingResultHandler(this), ip, 512);
        } catch (Exception e) {
            Log.d(LOG_TAG, "PingRunner - runDnsAndPing IOException", e);
            return new DnsAndPingInfo();
        }

        return pingResult;
    }

}
