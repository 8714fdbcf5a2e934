/*
 * Supplies recorders keyed by class; EventBasedIndexSetRecorder uses it to find the other
 * recorders.
 */
package mlab.android.speedvideo.sdk.recorder;

import java.util.Map;

import mlab.android.speedvideo.sdk.recorders.Recorder;

public interface RecorderProvider {
  public abstract Map<Class, Recorder> getRecorders();
}
