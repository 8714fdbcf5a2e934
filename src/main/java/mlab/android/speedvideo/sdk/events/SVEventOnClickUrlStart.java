/*
 * Event with no data. Its string form is just the class name, which is what log output shows.
 */
package mlab.android.speedvideo.sdk.events;

public class SVEventOnClickUrlStart implements SVEvent{

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SVEventOnClickUrlStart");
        return buffer.toString();
    }
}
