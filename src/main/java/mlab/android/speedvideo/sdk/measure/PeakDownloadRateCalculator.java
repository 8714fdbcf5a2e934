/*
 * Finds the peak download rate in a seven-column sample CSV by sliding a ten-row window over it
 * and keeping the best window rate. Logs under 100 characters or with fewer than 11 rows give 0.
 */
package mlab.android.speedvideo.sdk.measure;

import android.util.Log;

public class PeakDownloadRateCalculator {
  private static final String TAG = PeakDownloadRateCalculator.class.getName();

  private String csv;

  public PeakDownloadRateCalculator(String val) {
    csv = val;
  }

  public final double calculatePeakSpeed() {
    String log = csv;
    double maxPeakDownloadRate = 0;
    if (log == null || log.length() < 100) {
      Log.d(TAG, "PeakDLRateCalculatorOffline calcPeakDLSpeed data set too small, cannot calculate peak dl speed");
      return maxPeakDownloadRate;
    }

    String[] rows = log.split("\n");

    if (rows.length < 11) {
      Log.d(TAG, "PeakDLRateCalculatorOffline calcPeakDLSpeed data set too small, cannot calculate peak dl speed: "
              + rows.length);
      return maxPeakDownloadRate;
    }

    int rateWindowTotal = 0;
    int newRate = 0;
    int bytesToCompute = 0;
    long totalTimeToCompute = 0;
    // Each window covers rows i-9 to i, so the first window starts at row 1 and skips the header.
    // The scan ends at the first row with fewer than seven fields.
    for (int i = 10; i < rows.length; i++) {
      String row = rows[i];
      String[] dataPoint = row.split(",");
      // stop at the first incomplete row
      if (dataPoint.length < 7)
        break;

      int j = i - 9;
      bytesToCompute = 0;
      totalTimeToCompute = 0;
      while (j <= i) {
        String tempRow = rows[j];
        String[] tempPoint = tempRow.split(",");

        int tempBytes = 0;
        int tempTime = 0;
        try {
          // A field that fails to parse adds 0, but a byte value already read from the same row is
          // kept.
          tempBytes = Integer.parseInt(tempPoint[3]);
          tempTime = Integer.parseInt(tempPoint[1]);
        } catch (Exception e) {
          e.printStackTrace();
        }
        totalTimeToCompute += tempTime;
        bytesToCompute += tempBytes;
        j++;
      }

      if (totalTimeToCompute > 0) {
        // Kilobits (1024-based) per second: ten rows of 12800 bytes and 100 ms give 1024000 / 1024
        // = 1000, divided by 1.0 s, so 1000.
        rateWindowTotal = (int) ((bytesToCompute << 3) / 1024 / (totalTimeToCompute / 1000.0));
      } else {
        rateWindowTotal = 0;
      }

      if (maxPeakDownloadRate < rateWindowTotal) {
        maxPeakDownloadRate = rateWindowTotal;
      }
    }

    return maxPeakDownloadRate;
  }
}
