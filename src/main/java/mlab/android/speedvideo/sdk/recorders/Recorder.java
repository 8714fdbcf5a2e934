package mlab.android.speedvideo.sdk.recorders;

/**
 * One of a video session's recorders; VideoStateInstance keeps them by class for the
 * RecorderProvider.
 */
public interface Recorder {
}
