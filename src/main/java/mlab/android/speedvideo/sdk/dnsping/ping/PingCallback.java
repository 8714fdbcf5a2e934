package mlab.android.speedvideo.sdk.dnsping.ping;

import mlab.android.speedvideo.sdk.dnsping.DnsAndPingInfo;

/**
 * Ping结果回调
 *
 */
public interface PingCallback {

    /**
     * 保存Ping的结果
     *
     * @param data Ping结果
     */
    public void onPingResult(DnsAndPingInfo data);
}
