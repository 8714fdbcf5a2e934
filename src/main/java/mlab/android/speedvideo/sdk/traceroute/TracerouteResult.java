/*
 * Holds what TracerouteRunner.fillResult extracts from one traceroute's text output, together with
 * that raw text and the method used. Every number defaults to -1 and every string to empty, so
 * unchanged values mean the parser found nothing. RTT fields are whole milliseconds, rounded
 * half-up from the hop's replies after its largest reply is dropped.
 */
package mlab.android.speedvideo.sdk.traceroute;

import java.io.Serializable;

/**
 * Traceroute结果封装类
 */
public final class TracerouteResult implements Serializable {

    /**
     * Hop number from the first output line containing "ms", or -1 if no line does.
     */
    public int firstReachableHopNum = -1;

	public TracerouteResult() {

        firstReachableHopIp = new String();
    }

    public String firstReachableHopIp;

    public long firstReachableHopAvgRtt = -1L;

    /**
     * Filled only when isFullTracerouteTest is true. It is the last hop line with "ms" whose first
     * IPv4 differs from the address on the header line.
     */
    public int lastSecondReachableHopNum = -1;

    public String lastSecondReachableHopIp = new String();
	
	public long lastSecondReachableHopAvgRtt = -1L;

    /**
     * The exact text that was parsed, which is also where the header-line address comes from.
     */
    public String originalTracerouteInfo = new String();

    public String tracerouteMethod = new String();

    public int totalNumOfHopsInTraceroute = -1;

    /**
     * Set to TracerouteConfig.pingCount by the runner before any trace runs.
     */
    public int tracerouteTimes = -1;
	
	public long firstReachableHopMinRtt = -1L;
	public long firstReachableHopMaxRtt = -1L;
	
	public long lastSecondReachableHopMinRtt = -1L;
	public long lastSecondReachableHopMaxRtt = -1L;

    private boolean isFirstReachableHopRttAvailable = false;

    private boolean isLastSecondReachableHopRttAvailable = false;

    /**
     * Must be set before fillResult runs, because fillResult reads it to decide whether to fill
     * the lastSecond fields.
     */
    public boolean isFullTracerouteTest = false;

    /**
     * Population standard deviation of the kept replies, rounded to a long. It stays -1 when
     * parsing fails.
     */
    public long firstReachableHopRttStandardDeviation = -1L;

    public long lastSecondReachableHopRttStandardDeviation = -1L;

    @Override
	public final String toString() {
		return "TracerouteResult [firstReachableHopNum=" + firstReachableHopNum + "," +
	"firstReachableHopIp=" + firstReachableHopIp + ", firstReachableHopAvgRtt=" + firstReachableHopAvgRtt
	+ ", firstReachableHopMinRtt=" + firstReachableHopMinRtt
	+ ", firstReachableHopMaxRtt=" + firstReachableHopMaxRtt
	+ ", firstReachableHopRttStandardDeviation=" + firstReachableHopRttStandardDeviation
	+ ", isFirstReachableHopRttAvailable=" + isFirstReachableHopRttAvailable
	+ ", lastSecondReachableHopNum=" + lastSecondReachableHopNum
	+ ", lastSecondReachableHopIp=" + lastSecondReachableHopIp + ", lastSecondReachableHopAvgRtt=" + lastSecondReachableHopAvgRtt
	+ ", lastSecondReachableHopMinRtt=" + lastSecondReachableHopMinRtt
	+ ", lastSecondReachableHopMaxRtt=" + lastSecondReachableHopMaxRtt
	+ ", lastSecondReachableHopRttStandardDeviation=" + lastSecondReachableHopRttStandardDeviation
	+ ", isLastSecondReachableHopRttAvailable=" + isLastSecondReachableHopRttAvailable
	+ ", isFullTracerouteTest=" + isFullTracerouteTest
	+ ", tracerouteMethod=" + tracerouteMethod
	+ ", totalNumOfHopsInTraceroute=" + totalNumOfHopsInTraceroute
	+ ", tracerouteTimes=" + tracerouteTimes
	+ ", originalTracerouteInfo=" + originalTracerouteInfo + "]";
	}

}
