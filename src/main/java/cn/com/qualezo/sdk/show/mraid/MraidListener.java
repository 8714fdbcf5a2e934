/*
 * Marker interface with no methods; AdStateListener implements it and ItstBridge stores one.
 */
package cn.com.qualezo.sdk.show.mraid;

public interface MraidListener {
}
