/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package mlab.android.speedvideo.sdk.buffering;

public final class BufferConfig {
}
