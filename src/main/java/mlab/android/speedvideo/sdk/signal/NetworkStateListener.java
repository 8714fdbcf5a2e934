/*
 * Callback contract through which an implementer receives a SignalInfo.
 */
package mlab.android.speedvideo.sdk.signal;

public interface NetworkStateListener {
	void onNetworkInfo(SignalInfo info);
}
