/*
 * Runs the system ping command to build a traceroute-style hop listing. Each hop is first probed
 * with a TTL-limited ping to learn which router answers, then that router is timed with a second
 * ping. traceRoute fans hops out to HopProbeThread workers, which call pingHop and collect rows in
 * a shared static list; the list is sorted by HopComparator and rendered by buildReport.
 * detectRoute and traceSingleHop instead probe hops one call at a time, and traceSingleHop accepts
 * an address the caller already learned. Settings are copied from TracerouteConfig when an
 * instance is created, except intervalMs, which is read on every ping.
 */
package mlab.android.speedvideo.sdk.traceroute;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Traceroute {

    /**
     * Tag for the debug log line in pingHop that prints the quick ping command.
     */
    private String tag = Traceroute.class.getName();

    /** 每跳的报文个数 */
    private int pingCount = TracerouteConfig.pingCount;
    /** 最大跳数 */
    public int maxHops = TracerouteConfig.maxHops;
    /** 每个包的大小 */
    public int payloadSize = TracerouteConfig.packetSize - 8;
    /** ICMP包超时（单位：毫秒） */
    private int timeoutMs = TracerouteConfig.timeoutMs;

    /**
     * 将各跳的探测结果拼接成traceroute报告。
     * @param results ICMP结果列表
     */
    private String buildReport(String host, List<String[]> results) {
        // Walks probes in hop order, appending each hop's line. A probe with element 1 set is the
        // hop that reached the target and ends the walk, and element 2 carries the target's
        // resolved IP for the header.
        String toReturn = new String();
        String serverIP = null;
        try {
            int currentHop = 1;
            for (String[] probe : results) {
                // The last non-null target IP wins; if none is seen, the header repeats host in
                // the parentheses.
                if (probe[2] != null) {
                    serverIP = probe[2];
                }
                if (probe[1] != null) {
                    // A final hop without the "true" flag is shown as timed out from currentHop to
                    // maxHops, e.g. currentHop 3 with maxHops 5 and pingCount 5 gives rows 3, 4
                    // and 5, each with five stars.
                    if (!"true".equals(probe[5])) {
                        for (int i = currentHop; i <= maxHops; i++) {
                            toReturn = toReturn + i + " ";
                            for (int k = 0; k < pingCount; k++) {
                                toReturn += " *";
                            }
                            toReturn += "\n";
                        }
                    } else {
                        toReturn += probe[0] + "\n";
                    }
                    break;
                } else {
                    toReturn += probe[0] + "\n";
                    // currentHop advances only past hops without the flag, so it holds the next
                    // row number to pad from if the target row is reached unflagged.
                    if (!"true".equals(probe[5])) {
                        currentHop++;
                        continue;
                    } else {
                        if (probe[0] != null) {
                            toReturn = probe[0].replaceFirst("[0-9]+", "1") + "\n";
                        }
                        break;
                    }
                }
            }
            StringBuilder head = new StringBuilder();
            head.append("mlab.android.speedvideo.sdk.traceroute to ");
            // Packet size is shown as payloadSize plus the 8-byte ICMP header, i.e. 512 with the
            // default config.
            head.append(host).append(" (").append(serverIP == null ? host : serverIP).append("), ").append(maxHops).append(" hops max, ").append(payloadSize + 8).append(" byte packets\n");
            // The header is prepended only after the loop so that serverIP is already known.
            toReturn = head.toString()+ toReturn;

        } catch (Exception k) {
            k.printStackTrace();
        }
        return toReturn;
    }

    /**
     * 用不同的TTL值监测主机
     * @param ttl 本次ping使用的TTL值
     * @param host 服务器名称
     * @return 返回三元组
     */
    private String[] pingWithTtl(int ttl, String host) {
        // Returns {responder IP, target IP, flag}: [0] comes from the "From"/"from" reply line,
        // [1] from the "bytes of data" banner, and [2] is "true" when the target reports
        // Destination Host Unreachable or is reached at a consistent TTL, else "false".
        Process process = null;
        BufferedReader in = null;
        boolean icmpNotAvailable = false;
        String[] response = new String[3];
        // The patterns take the first dotted IPv4 address and the ttl=N field from ping's text
        // output; IPv6 output yields no address.
        Pattern ipp = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");
        Pattern ttlp = Pattern.compile("ttl=[0-9]+");
        
        response[2] = "false";
        try {
            // Perform the ICMP ping
            String[] pingCommand = new String[] { "ping", "-c2", "-w2", "-t", String.valueOf(ttl), "-i0.2", "--", host };
            // Two packets, a 2 s deadline, the probe TTL and 0.2 s spacing; "--" keeps a host
            // starting with '-' from being read as an option.
            process = Runtime.getRuntime().exec(pingCommand);
            
            if (process != null) {
                // 构建异步任务并等待结果
                Executor exec = Executors.newSingleThreadExecutor();
                // waitFor runs on a separate thread so the wait can be bounded, 3000 ms with the
                // default timeoutMs of 1000. Interruption, failure or timeout all set
                // icmpNotAvailable and leave the output unread.
                FutureTask<String> future = new FutureTask<String>(new IcmpWaitTask(this, process));
                exec.execute(future);
                try {
                    // 等待超时
                    future.get(timeoutMs * 3, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    future.cancel(true);
                    icmpNotAvailable = true;
                } catch (ExecutionException e) {
                    future.cancel(true);
                    icmpNotAvailable = true;
                } catch (TimeoutException e) {
                    future.cancel(true);
                    icmpNotAvailable = true;
                }
            }
            
            in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            
            // Output is parsed only after the process has ended within the limit, so readLine sees
            // the complete output and then end of stream.
            if (!icmpNotAvailable && in != null && process != null) {
                String s = null;
                int returnedTtl = -1;
                while ((s = in.readLine()) != null) {
                    if (s.contains("bytes of data")) {
                        Matcher ipm = ipp.matcher(s);
                        if (ipm.find()) {
                            response[1] = ipm.group();
                        }
                    } else if (s.contains("From") || s.contains("from")) {
                        Matcher ipm = ipp.matcher(s);
                        if (ipm.find()) {
                            response[0] = ipm.group();
                        }
                        if (s.contains("ttl")) {
                            Matcher ttlm = ttlp.matcher(s);
                            if (ttlm.find()) {
                                String returnedTTLString = ttlm.group();
                                returnedTTLString = returnedTTLString.replace("ttl=", "");
                                // Converts the reply's remaining TTL into the hops it travelled,
                                // see hopsFromTtl.
                                returnedTtl = hopsFromTtl(returnedTTLString);
                            }
                        }
                        if (s.contains("Destination Host Unreachable")) {
                            response[2] = "true";
                        }
                    }
                }
                // When the replying address equals the target, the flag is set only if the probe
                // TTL equals hops plus one, e.g. TTL 8 with reply ttl=57 gives 64-57 = 7 hops, and
                // 8 == 7+1.
                if (response[1].equals(response[0])) { // host
                    // is
                    // reachable
                    if (-1 != returnedTtl && ttl == returnedTtl + 1) {
                        // host is reachable and ttl is accurate
                        response[2] = "true";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // destroy also ends a ping still running after a timeout.
                process.destroy();
            }
        }
        return response;
    }


    /**
     * 计算跳数
     * @param returnedTtl 到达目的地址时 ttl剩余值
     * @return 跳数,无法解析时返回-1
     */
    private static int hopsFromTtl(String returnedTtl) {
        // Assumes the sender started from the smallest common initial TTL at or above the value:
        // 0-32 maps to 32, 33-64 to 64, 65-128 to 128 and 129-255 to 255; e.g. ttl 57 gives 64-57
        // = 7 hops and ttl 250 gives 5.
        int standardStartTtl = -1; // start value of the returned TTL
        int hops = -1;
        try {
            int ttl = Integer.parseInt(returnedTtl);
            // Negative values and unparsable text keep hops at -1.
            if (ttl >= 0) {
                if (ttl >= 0 && 32 >= ttl) {
                    standardStartTtl = 32;
                } else if (32 < ttl && 64 >= ttl) {
                    standardStartTtl = 64;
                } else if (64 < ttl && 128 >= ttl) {
                    standardStartTtl = 128;
                } else if (128 < ttl && 255 >= ttl) {
                    standardStartTtl = 255;
                }
                hops = standardStartTtl - ttl;
            }
        } catch (Exception e) {
            // ignore
        }
        return hops;
    }

    /**
     * 启动多线程traceroute客户端。
     * @param host 目标服务器
     * @param maxThreads 最大并发线程数
     * @return 返回客户端主机至服务器路由表
     */
    public final String traceRoute(String host, int maxThreads) {
        String toReturn = new String();
        // One thread per hop number from 1 to maxHops; after each start, the loop busy-waits until
        // fewer than maxThreads probes are registered as active.
        for (int i = 1; i <= maxHops; i++) {
            // Create a thread for each hop
            HopProbeThread hpt = new HopProbeThread(i, host);
            hpt.start();
            // Throttle to maxThreads concurrent probes
            while (maxThreads <= HopProbeThread.activeCount()) {
                /* Spin! */
            }
        }
        // Wait until all threads (except for current) are done
        try {
            // A thread registers itself only once its run begins, so this pause gives the last
            // started threads time to appear in the active list before the wait below reads it as
            // empty.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        while (HopProbeThread.hasActiveThreads()) {
            /* Spin! */
        }
        // With no results, the empty string is returned.
        if (HopProbeThread.results.size() == 0) {
        } else {
            // Threads finish in any order, so rows are sorted by hop number (element 6) before the
            // report is built.
            Collections.sort(HopProbeThread.results, new HopComparator());
            toReturn = buildReport(host, HopProbeThread.results);
        }
        // results is a static list shared by every instance, so it is emptied here before the next
        // trace.
        HopProbeThread.clearResults();
        return toReturn;
    }

    /**
     * Probes an individual hop in the route.
     * 对路由表的每一跳进行ping探测。
     * @param hopNumber 当前跳数
     * @param host 目标服务器
     * @param justHostReached 是否使用快速测试参数执行ping
     * @param ip 已知的当前跳地址,为null时先通过TTL探测
     * @param name 目标服务器地址
     * @param unreachable 是否为终止跳的标记("true"/"false")
     * @return 返回当前跳抽取得到的信息
     */
    public final String[] pingHop(int hopNumber, String host,
            boolean justHostReached, String ip, String name, String unreachable) {
        // Result layout: [0] printable row starting with the hop number, [1] target address when
        // this hop is the target, [2] target IP, [3] "true" if any RTT was read, [4] responding
        // address, [5] terminal flag, [6] hop number used for sorting.
        String[] toReturn = new String[7];
        toReturn[0] = (hopNumber) + " ";
        toReturn[6] = "" + hopNumber;
        
        String[] response = new String[3];
        // Without a known address, the hop is discovered by a TTL-limited ping; otherwise the
        // caller's earlier discovery is reused as the same {responder, target, flag} triple.
        if (ip == null) {
            // Uses TTL
            response = pingWithTtl(hopNumber, host);
        } else {
            // IP has been determined by TTL query replies
            response[0] = ip;
            response[1] = name;
            response[2] = unreachable;
        }

        toReturn[2] = response[1];// 目标服务器地址
        toReturn[3] = "false";
        toReturn[4] = response[0];// 可达地址
        toReturn[5] = response[2];
        if (response[0] != null) {
            toReturn[0] = toReturn[0] + " " + response[0];
            Process process = null;
            BufferedReader in = null;
            boolean icmpNotAvailable = false;

            Pattern msp = Pattern
                    .compile("[0-9]+\\.[0-9]+ ms|[0-9]+ ms");
            try {
                // Perform the ICMP ping
                String[] pingCommand = null;
                if (!justHostReached) {
                    // With the defaults this is ping -c5 -s504 -w10 -i1.0, where the deadline is
                    // ceil((1000+1000)*5/1000) = 10 s.
                    pingCommand = new String[] { "ping", "-c" + pingCount, "-s" + payloadSize,
                            "-w" + (long) Math.ceil((timeoutMs + TracerouteConfig.intervalMs) * pingCount/ 1000f),
                            "-i" + (float) TracerouteConfig.intervalMs / 1000, "--", response[0] };
                } else {
                    // The quick form sends three 24-byte pings 0.2 s apart within 3 s.
                    pingCommand = new String[] { "ping", "-c3", "-s24", "-w3", "-i0.2", "--", response[0] };
                    Log.d(tag, "ICMP mlab.android.speedvideo.sdk.traceroute get one hop RTT justForTest cmd:"
                            + TextUtils.join(" ", pingCommand));
                }
                process = Runtime.getRuntime().exec(pingCommand);
                
                if (process != null) {
                    // 构建异步任务并等待结果
                    Executor exec = Executors.newSingleThreadExecutor();
                    // The wait is bounded by (timeoutMs + intervalMs) * pingCount, 10000 ms with
                    // the defaults, the same span as the normal ping deadline.
                    FutureTask<String> future = new FutureTask<String>(new TraceWaitTask(this, process));
                    exec.execute(future);
                    try {
                        // 等待超时
                        future.get((timeoutMs + TracerouteConfig.intervalMs) * pingCount, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        future.cancel(true);
                        icmpNotAvailable = true;
                    } catch (ExecutionException e) {
                        future.cancel(true);
                        icmpNotAvailable = true;
                    } catch (TimeoutException e) {
                        future.cancel(true);
                        icmpNotAvailable = true;
                    }
                }
                
                in = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                
                if (!icmpNotAvailable && in != null && process != null) {
                    String s = null;
                    while ((s = in.readLine()) != null) {
                        // Each echo line adds its time, e.g. "time=12.3 ms" appends "  12.3 ms"; a
                        // line without a time adds a star.
                        if (s.contains("icmp_seq")) {
                            Matcher msm = msp.matcher(s);
                            if (msm.find()) {
                                toReturn[0] = toReturn[0] + "  " + msm.group();
                            } else {
                                toReturn[0] = toReturn[0] + " *";
                            }
                        } else if (s.contains("100% packet loss")) {
                            // A summary reporting total loss adds pingCount stars.
                            for (int k = 0; k < pingCount; k++) {
                                toReturn[0] += " *";
                            }
                            
                        }
                    }
                } else {
                    // If the wait failed, the output is not read and the hop shows pingCount
                    // stars.
                    for (int k = 0; k < pingCount; k++) {
                        toReturn[0] += " *";
                    }
                }
            } catch (Exception e) {
                for (int k = 0; k < pingCount; k++) {
                    toReturn[0] += " *";
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
            // A responder equal to the target marks this as the last hop, which callers test
            // through element 1.
            if (response[1].equals(response[0])) { // is last host
                toReturn[1] = response[1];
            }
        } else { // no response
            // No responder means pingCount stars after the hop number, e.g. "3  * * * * *".
            for (int k = 0; k < pingCount; k++) {
                toReturn[0] += " *";
            }
        }

        
        // Any "ms" in the row, which comes from the unit of a read RTT, marks the hop as answered.
        if (toReturn[0].contains("ms")) {
            toReturn[3] = "true";
        }
        return toReturn;
    }

    /**
     *探测客户端到服务器的跳数
     * @param host 目标服务器
     * @return 返回总跳数和服务器地址
     */
    public final String[] detectRoute(String host) {
        // Returns [0] rows of hops that gave no time, [1] the last hop number probed, [2] the
        // address of the first hop that returned a time, and [3] target IP and [4] flag from that
        // last probe.
        String[] toReturn = new String[5];
        toReturn[0] = "";

        // Hops are probed one after another with the quick ping, and the loop stops at the first
        // one that returned a time; if none does, [2] stays null and [1] is maxHops.
        for (int i = 1; i <= maxHops; i++) {
            String[] hopResponse = pingHop(i, host, true, null, null, null);
            toReturn[1] = i + "";

            toReturn[3] = hopResponse[2];
            toReturn[4] = hopResponse[5];
            if (!hopResponse[3].equals("false")) {
                toReturn[2] = hopResponse[4];
                break;
            } else {
                toReturn[0] = toReturn[0] + hopResponse[0] + "\n";
            }
        }
        return toReturn;
    }

    /**
     * 依次探测每跳。
     * @param host 服务器
     * @param selectedHop 要探测的跳数
     * @param ip 当前跳地址
     * @param name 目标服务器地址
     * @param unreachable 是否为终止跳的标记("true"/"false")
     * @return 返回该跳的输出及后续探测使用的地址
     */
    public final String[] traceSingleHop(String host, int selectedHop,
            String ip, String name, String unreachable) {
        // Returns [0] the row text for this hop and [1] the address to carry to the next call: the
        // target address once the target is reached, otherwise the target IP the hop reported, or
        // host if it reported none.
        String[] toReturn = new String[2];
        toReturn[0] = "";
        boolean isReported = false;
        String lastHopTag = null;

        // A hop beyond maxHops produces no row and hands back host unchanged.
        if (selectedHop <= maxHops) {
            String[] hopResponse = null;
            if (selectedHop != selectedHop) {
                hopResponse = pingHop(selectedHop, host, false, null, null, null);
            } else {
                hopResponse = pingHop(selectedHop, host, false, ip, name, unreachable);
            }

            if (hopResponse[2] != null) {
                lastHopTag = hopResponse[2];
            }
            
            if (hopResponse[1] == null) {
                toReturn[0] = toReturn[0] + hopResponse[0] + "\n";
            } else {
                toReturn[1] = hopResponse[1];

                // At the target, a hop without the terminal flag is padded with star rows from
                // selectedHop to maxHops instead of its own row.
                if ("true".equals(hopResponse[5])) {
                    toReturn[0] = toReturn[0] + hopResponse[0] + "\n";
                } else {
                    for (int i = selectedHop; i <= maxHops; i++) {
                        toReturn[0] = toReturn[0] + i + " ";
                        for (int k = 0; k < pingCount; k++) {
                            toReturn[0] += " *";
                        }
                        toReturn[0] += "\n";
                    }
                }
                isReported = true;
            }
        }
        if (lastHopTag != null) {
            host = lastHopTag;
        }
        if (!isReported) {
            toReturn[1] = host;
        }

        return toReturn;
    }
}
