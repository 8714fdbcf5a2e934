/*
 * Starts the ping, DNS and traceroute measurement for a session's video URL and exposes the
 * results as a PingIndexSet. onInitInfo hands the URL to PingThread, which fills pingIndexSet in
 * the background.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.content.Context;
import android.util.Log;

import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.recorders.Recorder;

public class PingIndexSetRecorder implements Recorder {
  static final String LOG_TAG = PingIndexSetRecorder.class.getName();
  /**
   * Package-visible so PingThread can write its results here.
   */
  PingIndexSet pingIndexSet;
  /**
   * Saved before the ping starts so PingThread can use it to install traceroute.
   */
  Context context;
  private PingThread pingThread;

  public PingIndexSetRecorder(RecorderProvider provider) {
    this.pingIndexSet = new PingIndexSet(this);
    this.pingThread = new PingThread(this);
    Log.d(LOG_TAG, "PingIndexSetRecorder construct: " + hashCode());
  }

  public static void reset() {
  }

  public final void onInitInfo(EnhancedMessage enhancedMessage) {
    if (enhancedMessage != null) {
      SVInitInfo svInitInfo = enhancedMessage.getInitInfo();
      if (svInitInfo != null) {
        String targetUrl = svInitInfo.getVideoUrl();
        // A URL shorter than five characters, such as "rtsp", is skipped without pinging.
        if (targetUrl == null || targetUrl.length() < 5) {
          Log.d(LOG_TAG, "PingIndexSetRecorder onInitInfo PingUrl not Valid, Not Ping");
        } else {
          this.context = enhancedMessage.getContext();
          // PingThread starts only on the first call. Later calls change its target URL but start
          // nothing.
          this.pingThread.startPing(targetUrl);
        }
      }
    }
  }

  public final IndexSet getPingIndexSet() {
    return pingIndexSet;
  }
}
