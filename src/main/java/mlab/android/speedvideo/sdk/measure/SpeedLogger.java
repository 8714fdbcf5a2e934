/*
 * Keeps a one-second speed history through SpeedLogTask and combines it with signal, cell,
 * operator and location details into comma-separated, semicolon-terminated records in an in-memory
 * log. start reads the uid and schedules the task. The task appends to speedHistory and shares the
 * stopped flag with cancelTimers, which is called both by stop and by the task's three-hour limit.
 */
package mlab.android.speedvideo.sdk.measure;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mlab.android.speedvideo.sdk.traffic.SpeedMonitor;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.network.NetworkUtils;
import mlab.android.speedvideo.sdk.signal.PhoneSignalService;
import mlab.android.speedvideo.sdk.signal.SignalInfo;
import mlab.android.speedvideo.sdk.recorder.LocationInfo;

public class SpeedLogger {
  private static final String TAG = SpeedLogger.class.getName();

  private Timer timer;

  private StringBuffer log = new StringBuffer();

  /**
   * start sets this before building the task, because the task's constructor reads it for its
   * first byte baseline.
   */
  int uid = 0;

  boolean stopped = false;

  List<Double> speedHistory = new ArrayList<Double>();

  long tickCount = 0;

  private TimerTask task;

  final void cancelTimers() {
    this.stopped = true;
    if (this.task != null)
      this.task.cancel();

    if (this.timer != null) {
      this.timer.purge();
      this.timer.cancel();
    }
  }

  public final String getLog() {
    return this.log.toString();
  }

  /**
   * Writes nothing when no signal info is available. Otherwise it appends the creation time,
   * network code, dBm, operator, getCellCid and getCellLac values, operator name, signal quality,
   * URL, longitude, latitude and speed history, in that order.
   */
  public final void appendRecord(EnhancedMessage rt, LocationInfo loc) {
    String visitedSite = rt.getUrl();
    Context context = rt.getContext();
    SignalInfo mobileSigStrengthResult = PhoneSignalService.obtain(context).getSignalInfo();

    double latitude = 0, longitude = 0;

    // the following logic is used to record speed historical records
    String chartSpeedHistory = "";
    if (speedHistory.size() != 0) {

      chartSpeedHistory = chartSpeedHistory + speedHistory.get(speedHistory.size() - 1);

      if (speedHistory.size() != 1) {

        int count = 0;

        // Prepends up to nine earlier values to the latest one, giving at most the last ten
        // speeds, oldest first; a history of 1.0, 2.0, 3.0 becomes 1.0_2.0_3.0.
        for (int i = speedHistory.size() - 2; i >= 0; i--) {

          chartSpeedHistory = speedHistory.get(i) + "_" + chartSpeedHistory;

          count++;
          if (count >= 9)
            break;
        }
      }
    }

    Log.d(TAG, "1s speed info:" + chartSpeedHistory);

    int networkTypeCode = mobileSigStrengthResult == null ? 0 : mlab.android.speedvideo.sdk.upload.NetworkUtils.networkTypeCode(mlab.android.speedvideo.sdk.upload.NetworkUtils.normalizeNetworkType(mobileSigStrengthResult
            .getNetworkType()));
    // A Wi-Fi connection overrides the mobile code with 3; with no signal info the code starts at
    // 0.
    if (NetworkUtils.getInstance().isWifiConnected(context))
      networkTypeCode = 3;

    if (loc != null) {
      latitude = loc.getBaiduLatitude();
      longitude = loc.getBaiduLongitude();
    }

    if (mobileSigStrengthResult != null) {
      log.append(rt.getCreateTime()).append(",").append(networkTypeCode).append(",")
              .append(mobileSigStrengthResult.getDbm()).append(",")
              .append(NetworkUtils.getInstance().getNetworkOperator(context)).append(",")
              .append(NetworkUtils.getInstance().getCellCid(context)).append(",")
              .append(NetworkUtils.getInstance().getCellLac(context)).append(",")
              .append(NetworkUtils.getInstance().getNetworkOperatorName(context)).append(",")
              .append(mobileSigStrengthResult.getSignalQuality()).append(",").append(visitedSite).append(",")
              .append(longitude).append(",").append(latitude).append(",").append(chartSpeedHistory)
              .append(";");
    }
  }

  public final void start() {
    uid = SpeedMonitor.getUid();
    timer = new Timer();
    task = new SpeedLogTask(this);
    timer.schedule(task, 1000, 1000);
  }

  public final void stop() {
    cancelTimers();
  }

}
