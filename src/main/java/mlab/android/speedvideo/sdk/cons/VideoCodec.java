/*
 * Maps each supported video codec to a fixed integer index that getIndex returns.
 */
package mlab.android.speedvideo.sdk.cons;

public enum VideoCodec
{
    H264(0), H265(1), VP9(2);

    private int index;

    private VideoCodec(final int index) {
        this.index      = index;
    }

    public final int getIndex() {
        return this.index;
    }
}
