/*
 * Turns receive-byte counters and speed monitors into the traffic and speed fields of an
 * IndexSetImpl. The calls run in order: setResult and collectSamples, then beginSampling, then
 * computeResult. collectSamples opens the upload, delay and peak windows. beginSampling closes the
 * delay window and opens the download and rate windows. computeResult closes the rest and writes
 * the derived values.
 */
package mlab.android.speedvideo.sdk.measure;

import mlab.android.speedvideo.sdk.traffic.SpeedMonitor;
import mlab.android.speedvideo.sdk.traffic.TrafficReader;
import mlab.android.speedvideo.sdk.recorder.IndexSetImpl;

public class SpeedResultCalculator {
  private IndexSetImpl result;

  private boolean endReached = false;

  private TrafficReader downloadSamples = new TrafficReader();

  private TrafficReader uploadSamples = new TrafficReader();

  private TrafficReader delaySamples = new TrafficReader();

  private SpeedMonitor rateSamples = new SpeedMonitor();

  private SpeedMonitor peakSamples = new SpeedMonitor();

  /**
   * Holds the uid from TrafficReader.getUid, not a time; every reader and monitor is keyed by it.
   */
  private int startTime;

  public final void collectSamples() {
    this.startTime = TrafficReader.getUid();
    this.uploadSamples.recordBaseline(this.startTime);
    this.delaySamples.recordBaseline(this.startTime);
    this.peakSamples.start(this.startTime);
  }

  public final void beginSampling() {
    this.endReached = true;
    this.delaySamples.updateDeltas(this.startTime);
    this.downloadSamples.recordBaseline(this.startTime);
    this.rateSamples.start(this.startTime);
  }

  public final void computeResult() {
    this.downloadSamples.updateDeltas(this.startTime);
    this.uploadSamples.updateDeltas(this.startTime);
    // If beginSampling never ran, the delay window closes here, so it spans the whole run.
    if (!this.endReached)
      this.delaySamples.updateDeltas(this.startTime);
    this.rateSamples.stop();
    this.peakSamples.stop();

    // Each value is element 0 of a reader or monitor array; the first-buffer byte count is
    // narrowed to int.
    this.result.setTotalRxBytes(this.uploadSamples.getDeltas()[0]);
    this.result.setPlayRxBytes(this.downloadSamples.getDeltas()[0]);
    this.result.setAverageBitrate(this.rateSamples.getSpeeds()[0]);
    this.result.setLoadRatio(this.peakSamples.getSpeeds()[0]);
    this.result.setFirstBufRxBytesOtt((int) this.delaySamples.getDeltas()[0]);

    // The speeds below are bits per millisecond: bytes shifted left by 3, then divided by elapsed
    // milliseconds.
    long playRxBytes = this.result.getPlayRxBytes();

    long stopPlayTime = this.result.getStopPlayTime();
    long timeUntilEnd = stopPlayTime - this.result.getStartPlayTime();

    // Spans that are not positive, or exceed 10^10, leave dlSpeedForPlayUserPercept unchanged. For example,
    // playRxBytes 1000 and a span of 4000 give 8000 / 4000 = 2.
    if (timeUntilEnd > 0 && timeUntilEnd < Math.pow(10, 10))
      this.result.setDlSpeedForPlayUserPercept((int) ((playRxBytes << 3) / timeUntilEnd));

    long totalRxBytes = this.result.getTotalRxBytes();
    long timeFromStart = this.result.getStopPlayTime() - this.result.getStartTime();
    // Same guard as above: totalRxBytes 500 over a span of 2000 gives 4000 / 2000 = 2.
    if (timeFromStart > 0 && timeFromStart < Math.pow(10, 10))
      this.result.setDlSpeedForTotalProcessUserPercept((int) ((totalRxBytes << 3) / timeFromStart));

    // dlSpeedForPlay is raised to at least dlSpeedForPlayUserPercept, and dlSpeedForTotalProcess
    // to at least dlSpeedForTotalProcessUserPercept.
    this.result.setDlSpeedForPlay(this.result.getDlSpeedForPlay() >= this.result.getDlSpeedForPlayUserPercept() ? this.result.getDlSpeedForPlay()
            : this.result.getDlSpeedForPlayUserPercept());
    this.result.setDlSpeedForTotalProcess(this.result.getDlSpeedForTotalProcess() >= this.result.getDlSpeedForTotalProcessUserPercept() ? this.result
            .getDlSpeedForTotalProcess() : this.result.getDlSpeedForTotalProcessUserPercept());
  }

  public final void setResult(IndexSetImpl index) {
    result = index;
  }
}
