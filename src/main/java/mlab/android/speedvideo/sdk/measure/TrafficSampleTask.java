/*
 * On every 100 ms tick, reads the uid's received bytes plus device-wide sent bytes and packets and
 * keeps them in the sampler's queues. From the second tick on, it writes a seven-column CSV row
 * for the step since the previous tick. After 108000 ticks (three hours), it stops the sampler.
 */
package mlab.android.speedvideo.sdk.measure;

import android.net.TrafficStats;

import java.util.TimerTask;

final class TrafficSampleTask extends TimerTask {
  private TrafficSampler sampler;

  TrafficSampleTask(TrafficSampler sampler) {
    super();
    this.sampler = sampler;
  }

  public final void run() {
    sampler.tickCount++;
    if (sampler.tickCount * 100 > 3 * 60 * 60 * 1000 && !sampler.stopped)
      sampler.stop();
    else if (!sampler.stopped && sampler.running) {
      final long time = System.currentTimeMillis();
      final long rxBytes = TrafficStats.getUidRxBytes(sampler.uid);
      final long txBytes = TrafficStats.getTotalTxBytes();
      final long txPackets = TrafficStats.getTotalTxPackets();
      sampler.uidRxBytesQueue.offer(rxBytes);
      sampler.timeQueue.offer(time);
      sampler.txBytesQueue.offer(txBytes);
      sampler.txPacketsQueue.offer(txPackets);

      // The four queues move in step, so checking one is enough. After the poll, each queue holds
      // only the current sample for the next tick.
      if (sampler.uidRxBytesQueue.size() > 1) {
        final Long lastUidRxBytes = sampler.uidRxBytesQueue.poll();
        if (lastUidRxBytes != null) {
          final long lastUidRxBytesLong = lastUidRxBytes.longValue();
          long lastTimeStamp = sampler.timeQueue.poll().longValue();

          long cycleTimeLong = time - lastTimeStamp;

          final long lastTxBytes = sampler.txBytesQueue.poll().longValue();
          final long lastTxPackets = sampler.txPacketsQueue.poll().longValue();

          long cycleSpeedLong = 0;
          long txSpeedLong = 0;
          if (cycleTimeLong == 0) {
            // Rates are bits per second: bytes*10*8 divided by milliseconds/100. So 12800 bytes
            // over 100 ms gives 1024000, written as 1000 after division by 1024. A zero gap is
            // treated as 100 ms.
            cycleSpeedLong = ((rxBytes - lastUidRxBytesLong) * 10 << 3);
            txSpeedLong = ((txBytes - lastTxBytes) * 10 << 3);
          } else {
            cycleSpeedLong = (long) (((rxBytes - lastUidRxBytesLong) * 10 << 3) / (cycleTimeLong / 100.0));
            txSpeedLong = (long) (((txBytes - lastTxBytes) * 10 << 3) / (cycleTimeLong / 100.0));
          }
          sampler.csvLog.append((int) (cycleSpeedLong / 1024)).append(",").append(cycleTimeLong).append(",")
                  .append(lastTimeStamp).append(",").append(rxBytes - lastUidRxBytesLong);
          sampler.csvLog.append(",").append((int) (txSpeedLong / 1024)).append(",")
                  .append(txBytes - lastTxBytes).append(",").append(txPackets - lastTxPackets);
          sampler.csvLog.append(",\n");
        }
      }
    }
  }
}
