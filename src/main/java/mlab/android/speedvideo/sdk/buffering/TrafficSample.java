/*
 * Holds one cumulative byte count and its timestamp, parsed from a traffic,time string.
 */
package mlab.android.speedvideo.sdk.buffering;

/**
 * <p>流量采样类。</p>
 *
 */
public final class TrafficSample {
    /** 对应时间的流量. */
    public long traffic;
    /** 时间. */
    public long time;

    @Override
    public final String toString() {
        return "traffic: " + traffic + " time: " + time;
    }
}
