/*
 * Once per timer tick, appends the uid's receive rate since the previous tick to the logger's
 * speed history. Once ticks pass 10800 (three hours at one-second ticks), it cancels the logger
 * instead.
 */
package mlab.android.speedvideo.sdk.measure;

import android.net.TrafficStats;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.TimerTask;

final class SpeedLogTask extends TimerTask {
  private SpeedLogger logger;

  private long startTime = System.currentTimeMillis();

  private long lastRxBytes;

  SpeedLogTask(SpeedLogger logger) {
    super();
    this.logger = logger;
    this.lastRxBytes = TrafficStats.getUidRxBytes(logger.uid);
  }

  public final void run() {
    logger.tickCount++;
    if (logger.tickCount * 1000 > 3 * 60 * 60 * 1000 && !logger.stopped)
      logger.cancelTimers();
    else if (!logger.stopped) {
      final long currentTime = System.currentTimeMillis();
      final long currentRxBytes = TrafficStats.getUidRxBytes(logger.uid);
      double speed = 0;
      if (currentTime > startTime)
        speed = (currentRxBytes - lastRxBytes) * 8.0 / (currentTime - startTime);
      logger.speedHistory.add(new BigDecimal(speed).setScale(1, RoundingMode.UP).doubleValue());
      startTime = currentTime;
      lastRxBytes = currentRxBytes;
    }
  }
}
