/*
 * Carries the inputs that InitBufferEstimator.estimate reads: bytes received when playback could
 * start, an initial buffer size, a site name, the create-to-play time, a start timestamp and the
 * ping average RTT as text. The caller fills it through setters and passes it to updateSamples,
 * which keeps the reference. estimate later reads it and may overwrite the RTT with "0".
 */
package mlab.android.speedvideo.sdk.buffering;

/**
 * <p>网速检测结果类，包含视频可以播放时传输的流量，视频播放时间点，Ping操作检测结果。</p>
 *
 */
public final class FirstBufferStats {

    @Override
    public final String toString() {
        return "FirstBufRxBytesFromCreate: " + firstBufRxBytes +
                ", InitialBufferSizeUserDefined: " + initialBufferSize +
                ", websiteName: " + websiteName +
                ", create_to_play_time: " + createToPlayTime +
                ", pingNumBytesVideoServerAvgRTT: " + pingAvgRtt +
                ", startCreatetime: " + startCreateTime;
    }

    /**
     * estimate copies this into StreamParams.segmentCount, which scales the first-segment size.
     */
    public final void setInitialBufferSize(int size) {
        this.initialBufferSize = size;
    }

    public final int getInitialBufferSize() {
        return initialBufferSize;
    }

    public final void setFirstBufRxBytes(long bytes) {
        this.firstBufRxBytes = bytes;
    }

    public final long getFirstBufRxBytes() {
        return firstBufRxBytes;
    }

    public final void setStartCreateTime(long time) {
        this.startCreateTime = time;
    }

    public final long getStartCreateTime() {
        return startCreateTime;
    }

    /**
     * Must be non-null before estimate runs, since it calls equals on it. "youtube", "youku" and
     * "migu" select the platform and stream types.
     */
    public final void setWebsiteName(String name) {
        this.websiteName = name;
    }

    public final String getWebsiteName() {
        return websiteName;
    }

    /**
     * estimate casts this to int and uses it as the time budget that predicted start times must
     * not exceed.
     */
    public final void setCreateToPlayTime(long time) {
        this.createToPlayTime = time;
    }

    public final long getCreateToPlayTime() {
        return createToPlayTime;
    }

    /**
     * The value is kept as text. estimate tests it against a digits pattern, stores "0" back here
     * if it does not match, and then parses it as a number.
     */
    public final void setPingAvgRtt(String time) {
        this.pingAvgRtt = time;
    }

    public final String getPingAvgRtt() {
        return pingAvgRtt;
    }

    /** 初始缓冲大小过去某个阶段的平均值 */
    private int initialBufferSize;
    /** 视频可以播放时以字节来计算的拥塞连吞吐量. */
    private long firstBufRxBytes;
    /** 开始统计的时刻. */
    private long startCreateTime;
    /** 网站名字，例如youtube, 优酷等. */
    private String websiteName;
    /** 从创建到第一次初始缓冲的时间. */
    private long createToPlayTime;
    /** Ping访问视频时服务器的平均RTT. */
    private String pingAvgRtt;

}
