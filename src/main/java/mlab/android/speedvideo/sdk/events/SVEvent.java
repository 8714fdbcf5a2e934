package mlab.android.speedvideo.sdk.events;

/**
 * An event of the player that the app reports to SpeedSDKAgent; the SDK logs it under its class's
 * simple name.
 */
public interface SVEvent {
}
