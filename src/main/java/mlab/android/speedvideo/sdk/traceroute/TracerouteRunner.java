/*
 * Runs one traceroute to a host and collects the parsed output into a TracerouteResult stored in a
 * field. traceroute() creates that result, then takes one of two paths depending on
 * TracerouteConfig.enabled: ICMP only, or UDP first with ICMP as a fallback. The UDP path runs on
 * a TracerouteThread, which calls runUdpWithTimeout, which runs UdpTracerouteTask under a time
 * limit. Each path ends in fillResult writing into the shared result field, so traceroute() has to
 * create it before any other method touches it.
 */
package mlab.android.speedvideo.sdk.traceroute;

import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TracerouteRunner {

    String tag = TracerouteRunner.class.getName();

    /**
     * Null until traceroute() runs. TracerouteThread and UdpTracerouteTask write into it through
     * fillResult from other threads.
     */
    TracerouteResult result = null;

    private boolean runIcmp(String hostname) {
        boolean success = false;

        // When stopOnFirst is true, the full multi-hop trace runs on a thread and later fills the
        // last-second fields. Otherwise only a single hop is traced and isFullTracerouteTest is
        // false, so fillResult skips those fields.
        if (TracerouteConfig.stopOnFirst) {

            // 完整多线程Traceroute
            Log.d(tag, "multi thread running ICMP Traceroute, max concurrent threads num:" + TracerouteConfig.retryCount);
            result.isFullTracerouteTest = true;
            success = runIcmpInThread(hostname);
        } else {
            Log.d(tag, "run ICMP Traceroute alternately");
            result.tracerouteTimes = TracerouteConfig.pingCount;
            Traceroute traceroute = new Traceroute();
            // The runner uses only these indices: [0] is prefixed to the hop output, [1] is parsed
            // as an int, and [2] to [4] are passed on to traceSingleHop.
            String ipMethod[] = traceroute.detectRoute(hostname);

            // 8 is taken off the configured size here and added back in the header. For example,
            // packetSize 60 gives payloadSize 52, and the header still says "60 byte packets".
            traceroute.payloadSize = TracerouteConfig.packetSize - 8;
            result.isFullTracerouteTest = false;

            String output[] = traceroute.traceSingleHop(hostname, Integer.parseInt(ipMethod[1]), ipMethod[2], ipMethod[3],
                    ipMethod[4]);
            String traceInfo = "mlab.android.speedvideo.sdk.traceroute to " + hostname + " (" + output[1] + "), " + traceroute.maxHops
                    + " hops max, " + (traceroute.payloadSize + 8) + " byte packets\n" + ipMethod[0] + output[0];
            fillResult(traceInfo, "ICMP");

            // "ms" is the same marker the parser uses to spot a replying hop. traceInfo comes from
            // string concatenation, so it is never null here.
            if (traceInfo != null && traceInfo.contains("ms")) {
                success = true;
            } else {
                success = false;
            }
        }
        return success;
    }

    private boolean runIcmpInThread(String hostname) {
        TracerouteThread thread = new TracerouteThread(this, "startAndGetAllTracerouteInfoInThread", hostname);
        thread.start();
        // Polls the thread's finished flag every 200 ms. An interrupt is logged and the wait
        // continues.
        while (!thread.finished) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return thread.succeeded;
    }

    /**
     * Starts a new TracerouteResult on every call, so values from an earlier run never carry over.
     */
    public final TracerouteResult traceroute(String hostname) {
        result = new TracerouteResult();
        result.tracerouteTimes = TracerouteConfig.pingCount;
        // The boolean from runIcmp is not used. The returned result reflects whatever fillResult
        // wrote.
        if (TracerouteConfig.enabled) {
            // ICMP Traceroute
            if (!runIcmp(hostname)) {
            }
        } else {
            // UDP Traceroute first, ICMP Traceroute if it fails
            result.isFullTracerouteTest = true;
            TracerouteThread thread = new TracerouteThread(this, "runUdpTracerouteWithTimeOut", hostname);
            thread.start();
            // Blocks until the worker sets finished, so thread.succeeded is final when read below.
            while (!thread.finished) {
                // wait until udp traceroute finished
            }

            // Covers a lookup failure, timeout, exception or output with no "ms". The ICMP run
            // then overwrites the fields UDP may have filled.
            if (!thread.succeeded) {
                runIcmp(hostname);
            }
        }

        return result;
    }

    /**
     * Overwrites the method, raw text, first-hop fields and total hops on every call. It parses
     * the same text once per field, and the RTT array is indexed 0 = average, 1 = min, 2 = max, 3
     * = standard deviation.
     */
    public final void fillResult(String tracerouteInfo, String tracerouteMethod) {
        result.originalTracerouteInfo = tracerouteInfo;
        result.tracerouteMethod = tracerouteMethod;

        result.firstReachableHopNum = TracerouteParser.getFirstReachableHopNum(tracerouteInfo);
        result.firstReachableHopIp = TracerouteParser.getFirstReachableHopIp(tracerouteInfo);

        result.firstReachableHopAvgRtt = TracerouteParser.getFirstReachableHopRtt(tracerouteInfo)[0];
        result.firstReachableHopMinRtt = TracerouteParser.getFirstReachableHopRtt(tracerouteInfo)[1];
        result.firstReachableHopMaxRtt = TracerouteParser.getFirstReachableHopRtt(tracerouteInfo)[2];
        result.firstReachableHopRttStandardDeviation = TracerouteParser.getFirstReachableHopRtt(tracerouteInfo)[3];

        if (result.isFullTracerouteTest) {
            result.lastSecondReachableHopNum = TracerouteParser.getLastSecondReachableHopNum(tracerouteInfo);
            result.lastSecondReachableHopIp = TracerouteParser.getLastSecondReachableHopIp(tracerouteInfo);
            result.lastSecondReachableHopAvgRtt = TracerouteParser.getLastSecondReachableHopRtt(tracerouteInfo)[0];
            result.lastSecondReachableHopMinRtt = TracerouteParser.getLastSecondReachableHopRtt(tracerouteInfo)[1];
            result.lastSecondReachableHopMaxRtt = TracerouteParser.getLastSecondReachableHopRtt(tracerouteInfo)[2];
            result.lastSecondReachableHopRttStandardDeviation = TracerouteParser.getLastSecondReachableHopRtt(tracerouteInfo)[3];
        }

        result.totalNumOfHopsInTraceroute = TracerouteParser.getTotalHopsInTraceroute(tracerouteInfo);
    }

    public final boolean runUdpWithTimeout(String hostname) {
        String udpTracerouteInfo = "";
        // Allows every hop and every probe its full wait plus interval. For example, with 2000 ms
        // timeout, 500 ms interval, 30 hops and 3 probes: 2500 × 30 × 3 = 225000 ms.
        int tracerouteTimeOut = (TracerouteConfig.timeoutMs + TracerouteConfig.intervalMs) * TracerouteConfig.maxHops * TracerouteConfig.pingCount
                * 1;

        boolean success = false;
        Executor exec = Executors.newSingleThreadExecutor();
        FutureTask<Object> pingOrTraceroute = new FutureTask<Object>(new UdpTracerouteTask(this, hostname));
        exec.execute(pingOrTraceroute);
        try {
            udpTracerouteInfo = (String) pingOrTraceroute.get(tracerouteTimeOut, TimeUnit.MILLISECONDS);
            // "failed" is what UdpTracerouteTask returns when it cannot resolve the host. Any
            // other value counts as success only if it contains "ms".
            if (!udpTracerouteInfo.equals("failed")) {
                success = true;
                Log.i(tag, udpTracerouteInfo);
                if (udpTracerouteInfo != null && udpTracerouteInfo.contains("ms")) {
                    success = true;
                } else {
                    success = false;
                }
            } else {
                Log.e(tag, "\u6d63\u8de8\u6564UDP\u93c2\u7470\u7d21Traceroute\u93b5\u0446\ue511\u95bf\u6b12\ue1e4\u951b\u5c7d\u5f72\u9473\u6212\u8d1f\u6d93\u7ed8\u6e80\u935a\u5d87\u041e\u7459\uff46\u703d\u6fb6\u8fab\u89e6\u5bee\u66e1\u6363");
                success = false;
            }
        } catch (InterruptedException e) {
            Log.e(tag, "\u6d63\u8de8\u6564UDP\u93c2\u7470\u7d21Traceroute\u93b5\u0446\ue511\u6d93\ue15f\u67c7");
            pingOrTraceroute.cancel(true);
            success = false;
        } catch (ExecutionException e) {
            Log.e(tag, "\u6d63\u8de8\u6564UDP\u93c2\u7470\u7d21Traceroute\u93b5\u0446\ue511\u5bee\u509a\u7236");
            pingOrTraceroute.cancel(true);
            success = false;
        } catch (TimeoutException e) {
            Log.w(tag, "\u6d63\u8de8\u6564UDP\u93c2\u7470\u7d21Traceroute\u74d2\u546e\u6902");
            pingOrTraceroute.cancel(true);
            success = false;
        }

        return success;
    }
}
