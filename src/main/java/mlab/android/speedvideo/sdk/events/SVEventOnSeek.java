/*
 * Seek event that carries one target position. toString prints it with an "s" suffix, for example
 * "SVEventOnSeek(seek:12.5s)".
 */
package mlab.android.speedvideo.sdk.events;

public class SVEventOnSeek implements SVEvent{
    /**
     * Has no getter, so it is readable only through toString.
     */
    private double seekPosition;

    public SVEventOnSeek(double seekPosition){
        this.seekPosition = seekPosition;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SVEventOnSeek(")
                .append("seek:").append(seekPosition).append("s")
                .append(")");
        return buffer.toString();
    }
}
