/*
 * Derives initial-buffer figures from receive-byte samples and the sampler's CSV cycle log.
 * calculate first calls calcBufferEndTime, which removes leading samples from the shared list and
 * finds the trigger sample through findStartIndex. calcInitEndSpeed then measures the speed into
 * that sample on the trimmed list. computeMaxCycleDelay scans CSV rows up to the trigger time, and
 * a larger positive speed replaces its result as the delay.
 */
package mlab.android.speedvideo.sdk.measure;

import android.util.Log;

import java.util.List;

import mlab.android.speedvideo.sdk.traffic.TrafficSample;

public class InitialBufferCalculator {

  private static final String TAG = InitialBufferCalculator.class.getName();

  private long startTime;

  private List<TrafficSample> samples;

  private String csvLog;

  private int windowSize;

  public InitialBufferCalculator(long startTime, int val, List<TrafficSample> list, String log) {

    this.startTime = startTime;

    this.samples = list;

    this.csvLog = log;

    windowSize = val;
  }

  /**
   * Returns -1 when dlStartTime is not positive or there is no log. Otherwise the scan ends two
   * rows before the first row whose column 2 exceeds dlStartTime, or at the final row, and the
   * method returns the largest column-0 value up to there. Rows that fail to parse, such as the
   * header, are skipped.
   */
  private double computeMaxCycleDelay(long dlStartTime) {
    double maxDelay = 0;
    String log = csvLog;
    if (dlStartTime > 0 && log != null) {
      String[] rows = log.split(("\n"));
      long endPoint = 0;
      for (int i = 0; i < rows.length; i++) {
        String row = rows[i];
        String[] data = row.split((","));

        if (data.length < 4)
          continue;
        try {
          long startPoint = Long.parseLong(data[2]);
          if (startPoint > dlStartTime) {
            endPoint = i - 2;
            break;
          }
          if (i == rows.length - 1) {
            endPoint = i;
            break;
          }
        } catch (Exception e) {
        }
      }
      for (int i = 0; i <= endPoint; i++) {
        String row = rows[i];
        String[] data = row.split((","));

        try {
          long cycleDelay = Long.parseLong(data[0]);
          if (maxDelay < cycleDelay) {
            maxDelay = cycleDelay;
          }
        } catch (Exception e) {
          continue;
        }
      }
    } else {
      maxDelay = -1;
    }
    return maxDelay;
  }

  /**
   * Walks back from the trigger sample to the first sample at least 100 ms earlier, or to sample
   * 0, and returns bits per millisecond. For example, 2500 bytes over 200 ms gives 20000 / 200 =
   * 100, with integer division. Fewer than two samples give 0.
   */
  private static double calcInitEndSpeed(List<TrafficSample> list, int val) {
    double speed = 0;
    if (list.size() > 1) {
      int index = findStartIndex(val, list);
      TrafficSample end = list.get(index);
      Log.d(TAG, "InitialBufferCalculator calcInitEndSpeed 100ms end Point" + end);
      TrafficSample start = null;
      for (int i = index; i >= 0; i--) {
        start = list.get(i);

        if (end.timeMillis - start.timeMillis >= 100) {
          Log.d(TAG, "InitialBufferCalculator calcInitEndSpeed 100ms start Point" + start);
          break;
        }
      }

      if (start == null) {
        start = list.get(0);
      }

      speed = (end.trafficBytes - start.trafficBytes << 3) / (end.timeMillis - start.timeMillis);
    }
    return speed;
  }

  /**
   * Returns the index after the highest sample whose bytes since sample 0 stay under val KB,
   * capped at the last index; otherwise it returns the last index. For example, val 2 (2048 bytes)
   * with cumulative counts 0, 1000, 3000, 5000 gives 2.
   */
  private static int findStartIndex(int val, List<TrafficSample> samples) {
    for (int i = (samples.size() - 1); i > 0; i--) {
      if (val > 0 && samples.size() >= 3
              && samples.get(i).trafficBytes - samples.get(0).trafficBytes < (val << 10)) {

        if ((i + 1) < (samples.size() - 1))
          return (i + 1);
        else
          return (samples.size() - 1);
      }
    }

    return (samples.size() - 1);
  }

  public final BufferResult calculate() {
    BufferResult bufferResult = new BufferResult(this);
    final int val = windowSize;
    // Has to run before calcInitEndSpeed, because it removes entries from the same samples list.
    TrafficSample latestTrafficResult = calcBufferEndTime(startTime, samples, val);
    if (latestTrafficResult == null)
      latestTrafficResult = new TrafficSample();

    // compute buffer speed
    final double bufferSpeed = calcInitEndSpeed(samples, val);
    bufferResult.setSpeed(bufferSpeed);

    bufferResult.setStartPoint((int) latestTrafficResult.timeMillis);
    bufferResult.setEndPoint((int) latestTrafficResult.trafficBytes);

    bufferResult.setTimestamp(startTime + latestTrafficResult.timeMillis);

    long dlStartTime = startTime + bufferResult.getStartPoint();
    double startupDelay = computeMaxCycleDelay(dlStartTime);
    double bufferDelay = startupDelay;

    // A positive speed above the scanned maximum becomes the delay; this also replaces the -1
    // returned when there is no log or start time.
    if (bufferSpeed > 0 && startupDelay < bufferSpeed) {
      bufferDelay = bufferSpeed;
    }

    bufferResult.setDelay(bufferDelay);
    return bufferResult;
  }

  private static TrafficSample calcBufferEndTime(long startTime, List<TrafficSample> samples, int val) {
    TrafficSample result = null;
    List<TrafficSample> samps = samples;
    if (samps == null || samps.size() < 3) {
      Log.d(TAG, "calcBufferEndTime current array is null cannot print results");
      return result;
    }

    // trim the array so that the point where buffering begins lies within the first segment
    if (samps != null
            && samps.size() >= 3
            && ((startTime >= samps.get(1).timeMillis) || (startTime <= samps.get(0).timeMillis))) {
      int trimIndex = 0;
      // find the one before us
      for (int i = 0; i < samps.size() - 1; i++) {
        // Keeps the last i whose interval holds startTime. A startTime outside every interval
        // leaves trimIndex at 0, and nothing is removed.
        if (startTime >= samps.get(i).timeMillis && startTime < samps.get(i + 1).timeMillis) {
          trimIndex = i;
        }
      }
      if (trimIndex > 0) {
        Log.d(TAG, "InitialBufferCalculatorTimer trim trimStartCreateTime with index\u951b\ufffd " + trimIndex);
        for (int k = 0; k < trimIndex; k++)
          samps.remove(0);
      }
    }

    // find the point which triggers buffering
    int index = findStartIndex(val, samples);

    if (index == 0)
      index = 1;

    long time = samples.get(index).timeMillis - samples.get(0).timeMillis;

    // Above 10^10, elapsed time counts from startTime instead of from the first sample.
    if (startTime > Math.pow(10, 10)) {
      time = samples.get(index).timeMillis - startTime;
    }

    long byt = samps.get(index).trafficBytes - samps.get(0).trafficBytes;

    result = new TrafficSample();
    result.timeMillis = time;
    result.trafficBytes = byt;

    return result;
  }
}
