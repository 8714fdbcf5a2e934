/*
 * Value holder for one playback state. bitrate has a setter but no getter, so it shows only
 * through toString, which prints, for example, state:1, resolution:720, bitrate:2.5, timestamp:0.
 */
package mlab.android.speedvideo.sdk.measure;

/**
 * The Class VideoStateInfo. This class represents necessary information for a video state during video playback
 */
public final class VideoStateInfo {
  private int state;

  private int resolution;

  private double bitrate;

  private long timestamp;

  public final int getState() {
    return this.state;
  }

  public final void setBitrate(double brateval) {
    this.bitrate = brateval;
  }

  public final void setState(int s) {
    this.state = s;
  }

  public final void setTimestamp(long ts) {
    this.timestamp = ts;
  }

  public final int getResolution() {
    return this.resolution;
  }

  public final void setResolution(int res) {
    this.resolution = res;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  public final String toString() {
    return "state:" + this.state + ", resolution:" + this.resolution + ", bitrate:" + this.bitrate + ", timestamp:"
            + this.timestamp;
  }
}
