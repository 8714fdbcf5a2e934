/*
 * Maps each encoding profile level to a fixed integer index that getIndex returns.
 */
package mlab.android.speedvideo.sdk.cons;

public enum VideoProfile
{
    BASE(0), MAIN(1), HIGH(2);

    private int index;

    private VideoProfile(final int index) {
        this.index      = index;
    }

    public final int getIndex() {
        return this.index;
    }
}
