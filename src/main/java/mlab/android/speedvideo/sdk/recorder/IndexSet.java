/*
 * Marker type with no members; recorders use it as the common return type for their result
 * holders.
 */
package mlab.android.speedvideo.sdk.recorder;

public interface IndexSet {

}
