/*
 * Single-method callback through which progress is reported as an int named currentPercent.
 */
package mlab.android.speedvideo.sdk.upload;

public interface ProgressListener {

    void onProgress(int currentPercent);
}
