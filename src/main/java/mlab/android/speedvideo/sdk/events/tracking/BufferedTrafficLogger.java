/*
 * Estimates the bitrate that was buffered from bytes this app received, and caps it by video
 * height. Call start first to take a received-bytes baseline for the app uid. Then applyInitInfo
 * supplies the height. Each reportBufferedDuration recomputes the bitrate from the traffic since
 * start.
 */
package mlab.android.speedvideo.sdk.events.tracking;

import android.net.TrafficStats;
import android.util.Log;

import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.traffic.TrafficReader;

public class BufferedTrafficLogger {
    private static final String TAG = BufferedTrafficLogger.class.getName();

    private long startRxBytes = 0;
    private int uid;
    private int videoHeight = 0;

    private double bufferedBitrate = 0;
    private boolean started = false;

    /**
     * Calling this again resets the baseline. Without it, uid and baseline stay 0.
     */
    public final void start() {
        this.uid = TrafficReader.getUid();
        this.startRxBytes = TrafficStats.getUidRxBytes(this.uid);
    }

    /**
     * Sets started even when no bitrate is computed, so isStarted can be true while the bitrate is
     * still 0.
     */
    public final void reportBufferedDuration(long bufferedDuration) {
        started = true;

        long deltaTraffic = TrafficStats.getUidRxBytes(this.uid) - startRxBytes;

        // If traffic or duration is not positive, the value from the previous report is kept and
        // the cap is still applied to it.
        if (deltaTraffic > 0 && bufferedDuration > 0) {
            // Bits per second over 1024. For example, 1,000,000 bytes over 4000 ms gives 8,000,000
            // / 4 / 1024 = 1953.125.
            bufferedBitrate = (deltaTraffic * 8D) / ((double) bufferedDuration / (double) 1000) / (double) 1024;
        }

        Log.d(TAG, "BufferedDurationTrafficLogger onReportBufferedDuration bufferedDuration: " + bufferedDuration
                + "ms, deltaTraffic: " + deltaTraffic + "bytes, bufferedBitrate:" + bufferedBitrate + "kbps");

        // cap the bitrate depending on the video height
        if (videoHeight > 0 && videoHeight <= 360 && bufferedBitrate >= (double) 650 * 1.024) {
            bufferedBitrate = (double) 650 * 1.024;
        } else if (videoHeight > 0 && videoHeight <= 480 && bufferedBitrate >= (double) 1200 * 1.024) {
            bufferedBitrate = (double) 1200 * 1.024;
        } else if (videoHeight > 0 && videoHeight <= 720 && bufferedBitrate >= (double) 2000 * 1.024) {
            bufferedBitrate = (double) 2000 * 1.024;
        } else if (bufferedBitrate >= (double) 5000 * 1.024) {
            bufferedBitrate = (double) 5000 * 1.024;
        }
    }

    /**
     * A null initInfo leaves the previous height. Call this before reporting so the height caps
     * take effect.
     */
    public final void applyInitInfo(SVInitInfo initInfo) {
        if (initInfo != null) {
            this.videoHeight = initInfo.getHeight();
        }
    }

    public final boolean isStarted() {
        return started;
    }

    public final double getBufferedBitrate() {
        return bufferedBitrate;
    }

}
