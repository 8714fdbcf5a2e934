package mlab.android.speedvideo.sdk.events.tracking;

import android.net.TrafficStats;

import mlab.android.speedvideo.sdk.traffic.TrafficReader;

/**
 * Builds a comma-separated text log of received-byte samples for the app uid. startRecording
 * writes its timestamp and takes a baseline. stopRecording writes its timestamp and, when the span
 * is plausible, the duration and the bytes since the baseline, ending with ";". For example,
 * "1000,3000,2000,524288;".
 */
public final class TrafficRecorder {
    /**
     * A span rejected by the duration check leaves just "start,stop," with no ";" separator.
     */
    private StringBuffer records = new StringBuffer();

    /**
     * android system application identity
     */
    private int uid = 0;

    /**
     * received bytes of the uid when recording started
     */
    private long startRxBytes = 0;

    /**
     * timestamp when recording started
     */
    private long lastTimestamp = 0;

    /**
     * is recording
     */
    private boolean recording = false;

    public TrafficRecorder(){
        this.uid = TrafficReader.getUid();
    }

    public final String getRecords(){
        return records.toString();
    }

    public final void startRecording(long timestamp){
        this.recording = true;
        this.lastTimestamp = timestamp;

        this.records.append(timestamp).append(",");
        this.startRxBytes = TrafficStats.getUidRxBytes(uid);
    }

    /**
     * Stops only an active recording and does not start a new one. When not recording, it does
     * nothing.
     */
    public final void recordSample(long timestamp) {
        if (this.recording){
            this.stopRecording(timestamp);
        }
    }

    /**
     * No check for an active recording is made, so calling this twice measures both calls from the
     * same last start.
     */
    public final void stopRecording(long timestamp){
        this.recording = false;

        this.records.append(timestamp).append(",");

        long duration = timestamp - this.lastTimestamp;
        long rx = TrafficStats.getUidRxBytes(uid);

        // only durations above 0.1 seconds and below 600 seconds are recorded
        if (duration > 100 && duration < 600000) {
            records.append(duration).append(",");
            records.append(rx - startRxBytes).append(";");
        }
    }
}
