/*
 * One logged playback entry: a creation timestamp, a name, an optional SVEvent and a numeric
 * playback state. The state is also kept as a readable label derived from the code. The label is
 * set only through setPlaybackStateCode; if that is never called, toString prints "null" for it.
 */
package mlab.android.speedvideo.sdk.events.tracking;

import mlab.android.speedvideo.sdk.events.SVEvent;

public final class SdkEventFullInfo {
    private long timestamp;

    private String eventName;

    private SVEvent event;

    private int playbackStateCode;
    private String playBackState;

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Codes -1, 0, 1, 2, 3 and 5 map to named states. Code 4 and any other value become "UNKNOWN".
     * The code itself is stored unchanged.
     */
    public final void setPlaybackStateCode(int playbackStateCode) {
        this.playbackStateCode = playbackStateCode;

        String playBackState = "UNKNOWN";
        switch (playbackStateCode) {
            case -1:
                playBackState = "UNSTARTED";
                break;
            case 0:
                playBackState = "ENDED";
                break;
            case 1:
                playBackState = "PLAYING";
                break;
            case 2:
                playBackState = "PAUSED";
                break;
            case 3:
                playBackState = "BUFFERING";
                break;
            case 5:
                playBackState = "VIDEOCUED";
                break;
        }
        this.playBackState = playBackState;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setEventName(String eventNaem) {
        this.eventName = eventNaem;
    }

    public final void setEvent(SVEvent event) {
        this.event = event;
    }

    public final String getEventName() {
        return eventName;
    }

    public final SVEvent getEvent() {
        return event;
    }

    public final int getPlaybackStateCode() {
        return playbackStateCode;
    }

    /**
     * Lifecycle entries carry no event, so "event:null" is printed for them. Otherwise the event's
     * own toString is appended.
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SDKEventFullInfo");
        sb.append(" ");
        sb.append(this.eventName);
        sb.append(", ");
        sb.append("timestamp:");
        sb.append(this.timestamp);
        sb.append(", ");
        sb.append("playBackState:");
        sb.append(this.playBackState);
        sb.append(", ");
        sb.append("event:");
        sb.append(this.event);
        return sb.toString();
    }
}
