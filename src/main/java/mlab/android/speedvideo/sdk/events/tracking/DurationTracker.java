/*
 * Measures elapsed time from a set start to a given position, and discards implausible results by
 * storing 0.
 */
package mlab.android.speedvideo.sdk.events.tracking;

public final class DurationTracker {

    /**
     * start time
     */
    private long startTime = 0;

    /**
     * elapsed
     */
    private long elapsed = 0;

    public DurationTracker() {

    }

    public final long getElapsed() {
        return this.elapsed;
    }

    /**
     * For example, start 2000 and position 5000 gives 3000. Position 1000 gives -1000, which is
     * stored as 0, and so is any value of 600000 or more.
     */
    public final void updateElapsed(long timedPosition) {
        this.elapsed = timedPosition - this.startTime;

        // prevent appearing abnormal value
        if (this.elapsed <= 0 || this.elapsed >= 600000) {
            this.elapsed = 0;
        }
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
