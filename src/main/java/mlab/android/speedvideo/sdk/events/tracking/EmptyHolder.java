package mlab.android.speedvideo.sdk.events.tracking;

/**
 * Final class with no members, so it holds no state and defines no behavior.
 */
public final class EmptyHolder {
}
