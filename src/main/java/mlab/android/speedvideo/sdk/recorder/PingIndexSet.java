/*
 * Stores the network measurements that PingThread writes for one session; callers read them back
 * through the getters as an IndexSet.
 */
package mlab.android.speedvideo.sdk.recorder;

/**
 * Ping and traceroute results. avgLatency and firstHopAvgRtt stay -1 when not measured or unparsable.
 * The strings stay null until set.
 */
public final class PingIndexSet implements IndexSet {
    /**
     * Parsed first-hop RTT from the traceroute step.
     */
    private int firstHopAvgRtt;
    /**
     * Parsed average RTT from the ping step.
     */
    private int avgLatency;
    /**
     * WebServerIPs from the ping result; the traceroute step targets this address.
     */
    private String targetIp;
    /**
     * WebServerIPs from the traceroute result.
     */
    private String routerIp;
    /**
     * Server address name reported by the DNS resolver.
     */
    private String hostName;

    public PingIndexSet(PingIndexSetRecorder pingIndexSetRecorder) {
        avgLatency = -1;
        firstHopAvgRtt = -1;
    }

    public final int getAvgLatency() {
        return avgLatency;
    }

    public final void setAvgLatency(int avgLatency) {
        this.avgLatency = avgLatency;
    }

    public final void setTargetIp(String s) {
        targetIp = s;
    }

    public final String getTargetIp() {
        return targetIp;
    }

    public final void setRouterIp(String s) {
        routerIp = s;
    }

    public final void setFirstHopAvgRtt(int firstHopAvgRtt) {
        this.firstHopAvgRtt = firstHopAvgRtt;
    }

    public final String getRouterIp() {
        return routerIp;
    }

    public final void setHostName(String s) {
        hostName = s;
    }

    public final int getFirstHopAvgRtt() {
        return firstHopAvgRtt;
    }

    public final String getHostName() {
        return hostName;
    }
}
