/*
 * Event with no data. Its string form is just the class name, which is what log output shows.
 */
package mlab.android.speedvideo.sdk.events;

public class SVEventOnUserPressPause  implements SVEvent{


    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SVEventOnUserPressPause");
        return buffer.toString();
    }
}
