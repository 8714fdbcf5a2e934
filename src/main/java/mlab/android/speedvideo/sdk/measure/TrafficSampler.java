/*
 * Owns the queues, counters and CSV log that TrafficSampleTask fills every 100 ms; the log starts
 * with a header naming the seven columns. start schedules the task and stop cancels it. The task
 * itself calls stop after three hours.
 */
package mlab.android.speedvideo.sdk.measure;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficSampler {

  private static final String TAG = TrafficSampler.class.getName();

  int uid = 0;

  boolean running = false;

  boolean stopped = false;

  private TimerTask sampleTask;

  private Timer timer;

  Queue<Long> uidRxBytesQueue = new LinkedList<Long>();

  Queue<Long> timeQueue = new LinkedList<Long>();

  Queue<Long> txBytesQueue = new LinkedList<Long>();

  Queue<Long> txPacketsQueue = new LinkedList<Long>();

  StringBuffer csvLog = new StringBuffer();

  long tickCount = 0;

  public TrafficSampler() {
    csvLog.append("cycleSpeed,cycleDelay,startPoint,cycleTraffic,cycleUlSpeed,cycleUlTraffic,cycleUlPacketNum\n");
  }

  public final String getCsvLog() {
    return csvLog.toString();
  }

  /**
   * A uid of zero or less falls back to this process's own uid.
   */
  public final void start(int uid) {
    if (uid > 0)
      this.uid = uid;
    else
      this.uid = android.os.Process.myUid();

    // The task samples only while running is true and stopped is false.
    running = true;
    timer = new Timer();
    sampleTask = new TrafficSampleTask(this);
    timer.schedule(this.sampleTask, 0, 100);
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
