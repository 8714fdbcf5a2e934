/*
 * Measures a session's video server in the background for PingIndexSetRecorder. It runs a ping,
 * then a DNS resolution, then an optional traceroute, and each step writes into the recorder's
 * pingIndexSet. startPing starts the thread at most once. run keeps this order because the
 * traceroute targets the IP that the ping step stored.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.util.Log;

import mlab.android.speedvideo.sdk.SVConfig;
import mlab.android.speedvideo.sdk.dnsping.DnsAndPingInfo;
import mlab.android.speedvideo.sdk.dnsping.VideoServerResolver;
import mlab.android.speedvideo.sdk.dnsping.ping.SyncPingRunner;
import mlab.android.speedvideo.sdk.traceroute.TracerouteInstaller;
import mlab.android.speedvideo.sdk.upload.NetworkUtils;

final class PingThread extends Thread {
    /**
     * Volatile so the unlocked check in startPing sees a value set by another thread.
     */
    private volatile boolean started;
    private PingIndexSetRecorder recorder;
    private String targetUrl;

    PingThread(PingIndexSetRecorder recorder) {
        super();
        started = false;
        this.recorder = recorder;
    }

    public final void startPing(String url) {
        targetUrl = url;
        if (!started) {
            // The lock is on PingIndexSetRecorder.class, which all instances share. The second
            // check stops two callers that both passed the first check from both calling start().
            synchronized (PingIndexSetRecorder.class) {
                if (!started) {
                    started = true;
                    start();
                }
            }
        }
    }

    @Override
    public final void run() {
        // Thread.run does nothing here, because no Runnable was passed to the constructor.
        super.run();

        SyncPingRunner pingRunner = new SyncPingRunner();


        DnsAndPingInfo pingInfo = pingRunner.pingHost(targetUrl, 512);
        if (pingInfo != null) {
            int pingLatency = -1;
            try {
                // A non-integer average such as "12.5" makes parseInt throw, which leaves the
                // latency at -1; the target IP is still stored.
                pingLatency = Integer.parseInt(pingInfo.PingAvgRTT);
                String pingMaxLatencyMs = pingInfo.PingMaxRTT;
                String pingMinLatencyMs = pingInfo.PingMinRTT;
            } catch (Exception e) {
                e.printStackTrace();
            }

            recorder.pingIndexSet.setAvgLatency(pingLatency);
            recorder.pingIndexSet.setTargetIp(pingInfo.WebServerIPs);

            // read but not stored
            String pingLostRate = pingInfo.PingLostRate;
            int pingAvgTtl = pingInfo.PingAvgTTL;
            int pingMaxTtl = pingInfo.PingMaxTTL;
            int pingMinTtl = pingInfo.PingMinTTL;
        }

        VideoServerResolver dnsResolver = new VideoServerResolver();
        // Runs whether or not the ping returned a result.
        dnsResolver.resolveByUrl(targetUrl);
        recorder.pingIndexSet.setHostName(dnsResolver.getServerAddressName());

        boolean traceroute =
                SVConfig.ENABLE_FIRST_REACHABLE_HOP_MEASURE;
        // Without the first-reachable-hop flag, the thread ends after the DNS step.
        if (!traceroute)
            return;

        if (!TracerouteInstaller.isInstalled()) {
            Log.i(PingIndexSetRecorder.LOG_TAG, "Installing Traceroute Command......");
            // Installation uses the context that onInitInfo saved.
            TracerouteInstaller.install(recorder.context);
        }

        // Targets the IP stored by the ping step, which is still null if the ping returned no
        // result.
        DnsAndPingInfo tracerouteInfo = NetworkUtils.runTest(recorder.pingIndexSet.getTargetIp());
        if (tracerouteInfo != null) {
            int firstHopAvgRtt = -1;
            try {
                // The first hop's RTT is parsed from the result's pingAvgRtt field and stays -1 if
                // parsing fails.
                firstHopAvgRtt = Integer.parseInt(tracerouteInfo.PingAvgRTT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            recorder.pingIndexSet.setRouterIp(tracerouteInfo.WebServerIPs);
            recorder.pingIndexSet.setFirstHopAvgRtt(firstHopAvgRtt);
        }
    }
}
