/*
 * Plain holder for one initial-buffer measurement that InitialBufferCalculator.calculate fills in.
 * The setters run no checks, and the constructor ignores its calculator argument.
 */
package mlab.android.speedvideo.sdk.measure;

public final class BufferResult {
  private int startPoint;

  /**
   * calculate stores the byte count up to the buffer-trigger sample here, narrowed to int.
   */
  private int endPoint;

  private double speed;

  /**
   * Either the largest value scanned from the cycle log or, when positive and larger, the buffer
   * speed.
   */
  private double delay;

  private long timestamp;

  public BufferResult(InitialBufferCalculator calculator) {
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  public final void setSpeed(double s) {
    this.speed = s;
  }

  public final void setStartPoint(int sp) {
    this.startPoint = sp;
  }

  public final void setTimestamp(long ts) {
    this.timestamp = ts;
  }

  public final double getSpeed() {
    return this.speed;
  }

  public final void setDelay(double d) {
    this.delay = d;
  }

  public final void setEndPoint(int ep) {
    this.endPoint = ep;
  }

  public final int getStartPoint() {
    return this.startPoint;
  }

  public final int getEndPoint() {
    return this.endPoint;
  }

  public final double getDelay() {
    return this.delay;
  }
}
