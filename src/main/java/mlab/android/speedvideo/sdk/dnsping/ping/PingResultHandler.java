/*
 * Passes a ping result back by writing the given SyncPingRunner's pingResult field, which pingHost
 * then returns.
 */
package mlab.android.speedvideo.sdk.dnsping.ping;

import mlab.android.speedvideo.sdk.dnsping.DnsAndPingInfo;

/**
 * Ping结果处理
 *
 */
final class PingResultHandler implements PingCallback {

    /** 包装类 */
    private SyncPingRunner owner;

    /** 构造函数 */
    PingResultHandler(SyncPingRunner obj) {
        owner = obj;
    }

    @Override
    public final void onPingResult(DnsAndPingInfo data) {
        owner.pingResult = data;
    }

}
