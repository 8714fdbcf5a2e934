package mlab.android.speedvideo.sdk.events;

/**
 * Reports how long the player has buffered ahead, in milliseconds; the SDK takes it once per
 * session.
 */
public class SVEventReportBufferedDuration implements SVEvent {
    private long bufferedDuration;

    public SVEventReportBufferedDuration(long bufferedDuration) {
        this.bufferedDuration = bufferedDuration;
    }

    public long getBufferedDuration() {
        return bufferedDuration;
    }

    @Override
    public String toString() {
        return "SVEventReportBufferedDuration(bufferedDuration:" + bufferedDuration + "ms)";
    }
}
