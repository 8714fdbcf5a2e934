/*
 * Immutable event that records a change of video size: the new height and width, a bitrate, and
 * the playback position at the moment of the change. Only height and bitrate have getters; width
 * and position show up only in toString.
 */
package mlab.android.speedvideo.sdk.events;

public class SVEventOnVideoSizeChanged implements SVEvent {

    private int height;
    private int width;
    /**
     * toString prints this with a "kbps" suffix, and currentPosition with an "s" suffix.
     */
    private double bitrate;

    private double currentPosition;

    public SVEventOnVideoSizeChanged(int height, int width, double bitrate, double currentPosition){
        this.height = height;
        this.width = width;
        this.bitrate = bitrate;
        this.currentPosition = currentPosition;
    }

    public double getBitrate() {
        return bitrate;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // For example, 720, 1280, 2000.0 and 3.5 produce
        // "SVEventOnVideoSizeChanged(height:720,width:1280,bitrate:2000.0kbps,
        // currentPosition:3.5s)".
        buffer.append("SVEventOnVideoSizeChanged(")
                .append("height:").append(height)
                .append(",")
                .append("width:").append(width)
                .append(",")
                .append("bitrate:").append(bitrate).append("kbps, ")
                .append("currentPosition:").append(currentPosition).append("s)");
        return buffer.toString();
    }
}
