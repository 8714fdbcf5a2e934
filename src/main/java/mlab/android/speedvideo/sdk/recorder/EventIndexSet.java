package mlab.android.speedvideo.sdk.recorder;

/**
 * Holder for session metrics filled by EventBasedIndexSetRecorder. Values are stored as given,
 * without checks. Unset strings stay null and unset numbers stay 0.
 */
public final class EventIndexSet implements IndexSet {
    private String carrier;
    private String networkType;
    private String ipAddress;
    private long playDuration;
    private long totalPlayDuration;
    private long pauseDuration;
    private long bufferedDuration;
    private long startupLatency;
    private int pingCount;

    /**
     * The recorder argument is not kept.
     */
    public EventIndexSet(EventBasedIndexSetRecorder abstractEventBasedIndexSetRecorder) {
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    public final void setPingCount(int i) {
        pingCount = i;
    }

    public final void setBufferedDuration(long l) {
        bufferedDuration = l;
    }

    public final void setIpAddress(String s) {
        ipAddress = s;
    }

    public final String getNetworkType() {
        return networkType;
    }

    public final void setPlayDuration(long l) {
        playDuration = l;
    }

    public final void setNetworkType(String s) {
        networkType = s;
    }

    public final long getBufferedDuration() {
        return bufferedDuration;
    }

    public final void setPauseDuration(long l) {
        pauseDuration = l;
    }

    public final void setCarrier(String s) {
        carrier = s;
    }

    public final long getPlayDuration() {
        return playDuration;
    }

    public final void setTotalPlayDuration(long l) {
        totalPlayDuration = l;
    }

    public final long getPauseDuration() {
        return pauseDuration;
    }

    public final void setStartupLatency(long l) {
    startupLatency = l;
  }

    public final String getCarrier() {
        return carrier;
    }

    public final long getTotalPlayDuration() {
        return totalPlayDuration;
    }

    public final int getPingCount() {
        return pingCount;
    }

    public final long getStartupLatency() {
    return startupLatency;
  }
}
