package mlab.android.speedvideo.sdk.measure;

import mlab.android.speedvideo.sdk.traffic.SpeedMonitor;
import mlab.android.speedvideo.sdk.traffic.TrafficReader;
import mlab.android.speedvideo.sdk.recorder.IndexSetImpl;

/**
 * Fills the IndexSetImpl from TrafficReader and SpeedMonitor readings. setResult() must run before
 * computeResult().
 */
public class SpeedResultCalculator {
  private IndexSetImpl result;

  private boolean endReached = false;

  private TrafficReader downloadSamples = new TrafficReader();

  private TrafficReader uploadSamples = new TrafficReader();

  private TrafficReader delaySamples = new TrafficReader();

  private SpeedMonitor rateSamples = new SpeedMonitor();

  private SpeedMonitor peakSamples = new SpeedMonitor();

  private int startTime;

  public final void collectSamples() {
    // The value from TrafficReader.getUid() is passed to every reader and monitor.
    this.startTime = TrafficReader.getUid();
    this.uploadSamples.recordBaseline(this.startTime);
    this.delaySamples.recordBaseline(this.startTime);
    this.peakSamples.start(this.startTime);
  }

  public final void beginSampling() {
    // After this, computeResult() leaves delaySamples at the delta taken here.
    this.endReached = true;
    this.delaySamples.updateDeltas(this.startTime);
    this.downloadSamples.recordBaseline(this.startTime);
    this.rateSamples.start(this.startTime);
  }

  public final void computeResult() {
    this.downloadSamples.updateDeltas(this.startTime);
    this.uploadSamples.updateDeltas(this.startTime);
    if (!this.endReached)
      this.delaySamples.updateDeltas(this.startTime);
    this.rateSamples.stop();
    this.peakSamples.stop();

    // Only element 0 of each delta and speed array is used.
    this.result.setStartupTime(this.uploadSamples.getDeltas()[0]);
    this.result.setTotalTime(this.downloadSamples.getDeltas()[0]);
    this.result.setAverageBitrate(this.rateSamples.getSpeeds()[0]);
    this.result.setLoadRatio(this.peakSamples.getSpeeds()[0]);
    this.result.setSampleCount((int) this.delaySamples.getDeltas()[0]);

    long totalTime = this.result.getTotalTime();

    long stopPlayTime = this.result.getStopPlayTime();
    long timeUntilEnd = stopPlayTime - this.result.getStartPlayTime();

    // Spans that are not positive, or exceed 10^10, leave seek count unchanged. For example,
    // totalTime 1000 and a span of 4000 give 8000 / 4000 = 2.
    if (timeUntilEnd > 0 && timeUntilEnd < Math.pow(10, 10))
      this.result.setSeekCount((int) ((totalTime << 3) / timeUntilEnd));

    long startupTime = this.result.getStartupTime();
    long timeFromStart = this.result.getStopPlayTime() - this.result.getStartTime();
    // Same guard as above: startupTime 500 over a span of 2000 gives 4000 / 2000 = 2.
    if (timeFromStart > 0 && timeFromStart < Math.pow(10, 10))
      this.result.setLagCount((int) ((startupTime << 3) / timeFromStart));

    // Play count is raised to at least the seek count, and startup count to at least the lag
    // count.
    this.result.setPlayCount(this.result.getPlayCount() >= this.result.getSeekCount() ? this.result.getPlayCount()
            : this.result.getSeekCount());
    this.result.setStartupCount(this.result.getStartupCount() >= this.result.getLagCount() ? this.result
            .getStartupCount() : this.result.getLagCount());
  }

  public final void setResult(IndexSetImpl index) {
    result = index;
  }
}
