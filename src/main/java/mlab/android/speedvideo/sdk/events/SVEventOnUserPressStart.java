/*
 * Event with no data. Its string form is just the class name, which is what log output shows.
 */
package mlab.android.speedvideo.sdk.events;

public class SVEventOnUserPressStart implements SVEvent {

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SVEventOnUserPressStart");
        return buffer.toString();
    }
}
