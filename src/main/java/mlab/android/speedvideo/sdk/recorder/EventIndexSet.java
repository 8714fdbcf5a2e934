/*
 * Holds one playback session's event-derived results, which EventBasedIndexSetRecorder fills
 * through the setters and callers read through the getters. The constructor ignores its argument,
 * so strings start as null and numbers as zero until set.
 */
package mlab.android.speedvideo.sdk.recorder;

public final class EventIndexSet implements IndexSet {
    /**
     * Serialized rebuffer records, set in onDestroy.
     */
    private String rebufferInfo;
    /**
     * Serialized event log, set in onFinish and again in onDestroy, so the later call's value is
     * the one kept.
     */
    private String sdkEventFullInfo;
    /**
     * Ping logger output, copied in onFinish.
     */
    private String networkInfoDetail;
    /**
     * Sum of the user's pause intervals, computed in onDestroy.
     */
    private long pauseDurationWholeStage;
    private long seekDelay;
    /**
     * The first accepted buffered-duration report.
     */
    private long bufferedDuration;
    /**
     * The click tracker's elapsed value, stored in onFinish.
     */
    private long videoAccessDelay;
    /**
     * Time spent in playback state 1, summed over adjacent logged events.
     */
    private long totalPlayDurationWholeStage;
    private int seekCount;

    public EventIndexSet(EventBasedIndexSetRecorder abstractEventBasedIndexSetRecorder) {
    }

    public final String getNetworkInfoDetail() {
        return networkInfoDetail;
    }

    public final void setSeekCount(int i) {
        seekCount = i;
    }

    public final void setVideoAccessDelay(long l) {
        videoAccessDelay = l;
    }

    public final void setNetworkInfoDetail(String s) {
        networkInfoDetail = s;
    }

    public final String getSdkEventFullInfo() {
        return sdkEventFullInfo;
    }

    public final void setPauseDurationWholeStage(long l) {
        pauseDurationWholeStage = l;
    }

    public final void setSdkEventFullInfo(String s) {
        sdkEventFullInfo = s;
    }

    public final long getVideoAccessDelay() {
        return videoAccessDelay;
    }

    public final void setBufferedDuration(long l) {
        bufferedDuration = l;
    }

    public final void setRebufferInfo(String s) {
        rebufferInfo = s;
    }

    public final long getPauseDurationWholeStage() {
        return pauseDurationWholeStage;
    }

    public final void setSeekDelay(long l) {
        seekDelay = l;
    }

    public final long getBufferedDuration() {
        return bufferedDuration;
    }

    public final void setTotalPlayDurationWholeStage(long l) {
    totalPlayDurationWholeStage = l;
  }

    public final String getRebufferInfo() {
        return rebufferInfo;
    }

    public final long getSeekDelay() {
        return seekDelay;
    }

    public final int getSeekCount() {
        return seekCount;
    }

    public final long getTotalPlayDurationWholeStage() {
    return totalPlayDurationWholeStage;
  }
}
