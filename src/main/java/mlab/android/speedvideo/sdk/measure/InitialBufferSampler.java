/*
 * Collects 10 ms receive-byte samples for a uid through InitialBufferSampleTask, into a list and a
 * CSV log that InitialBufferCalculator later reads. start creates the list and the timer. stop,
 * which the task also calls after 20 s, cancels both.
 */
package mlab.android.speedvideo.sdk.measure;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import mlab.android.speedvideo.sdk.traffic.TrafficSample;

public class InitialBufferSampler {
  StringBuffer csvLog = new StringBuffer();

  boolean stopped = false;

  int tickCount;

  List<TrafficSample> samples;

  private TimerTask sampleTask;

  private Timer timer;
  public InitialBufferSampler() {
    csvLog.append("cycleSpeed,cycleDelay,startPoint,cycleTraffic\n");
  }

  /**
   * Skips the header row; for each four-field row it adds the byte column to a running sum and
   * emits sum,startPoint. Bytes that fail to parse count as 0. Byte columns 100 and 250 yield
   * 100,t0 then 350,t1, and a header-only log yields an empty list.
   */
  public final ArrayList<String> getCumulativeRecords() {
    ArrayList<String> results = new ArrayList<String>();
    String[] records = csvLog.toString().split("\n");
    long cumulativeTraffic = 0;
    if (records.length != 1) {
      for (int i = 1; i < records.length; i++) {
        String record = records[i];
        String[] data = record.split(",");

        if (data != null && data.length == 4) {
          final String cycleTraffic = data[3];
          long currentRate = 0;
          try {
            currentRate = Long.parseLong(cycleTraffic);
          } catch (Exception e) {
          }
          cumulativeTraffic += currentRate;
          results.add(cumulativeTraffic + "," + data[2]);
        }
      }
    }
    return results;
  }

  public final void start(int uid) {
    this.samples = new CopyOnWriteArrayList<TrafficSample>();
    this.tickCount = 0;
    this.timer = new Timer("InitialBufferCalculatorTimer timer");
    this.sampleTask = new InitialBufferSampleTask(this,uid);
    this.timer.schedule(this.sampleTask, 0, 10);
  }

  /**
   * Null until start has run.
   */
  public final List<TrafficSample> getSamples() {
    return this.samples;
  }

  public final void stop() {
    this.stopped = true;
    if (this.sampleTask != null)
      this.sampleTask.cancel();

    if (this.timer != null) {
      this.timer.purge();
      this.timer.cancel();
    }
  }
}
