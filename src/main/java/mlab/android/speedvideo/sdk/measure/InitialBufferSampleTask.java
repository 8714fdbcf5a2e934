/*
 * On each tick below 2000 (20 s at the sampler's 10 ms period), the task records the uid's
 * received-byte counter with the wall time into the sampler's list. From the second sample on, it
 * also appends a CSV row for the step since the previous sample. At the tick limit it stops the
 * sampler instead.
 */
package mlab.android.speedvideo.sdk.measure;

import android.net.TrafficStats;

import java.util.TimerTask;

import mlab.android.speedvideo.sdk.traffic.TrafficSample;

final class InitialBufferSampleTask extends TimerTask {
  private InitialBufferSampler sampler;

  private int uid;

  InitialBufferSampleTask(InitialBufferSampler sampler, int uid) {
    super();
    this.sampler = sampler;
    this.uid = uid;
  }
  public final void run() {
    if (!sampler.stopped) {
      sampler.tickCount++;
      if (!sampler.stopped && sampler.tickCount * 10 < 20000) {
        TrafficSample sample = new TrafficSample();
        sample.timeMillis = System.currentTimeMillis();
        sample.trafficBytes = TrafficStats.getUidRxBytes(uid);

        if (sampler.samples.size() != 0) {
          final TrafficSample lastSample = sampler.samples.get(sampler.samples.size() - 1);

          final long lastTime = lastSample.timeMillis;
          final long lastBytes = lastSample.trafficBytes;

          final long currentTime = sample.timeMillis;
          final long currentBytes = sample.trafficBytes;

          int byteDiff = (int) (currentBytes - lastBytes);
          int timeDiff = (int) (currentTime - lastTime);

          int cycleSpeed = 0;
          if (byteDiff > 0 && timeDiff != 0) {
            // Bits per millisecond for the step: 1250 bytes over 10 ms gives 10000 / 10 = 1000.
            // The value stays zero when no bytes arrived or no time passed.
            cycleSpeed = (byteDiff << 3) / timeDiff;
          }

          sampler.csvLog.append(cycleSpeed).append(",").append(timeDiff).append(",").append(lastTime).append(",")
                  .append(byteDiff).append("\n");

        }
        sampler.samples.add(sample);
      }

      else
        sampler.stop();
    }
  }
}
