/*
 * Collects SdkEventFullInfo entries in call order. Each entry is stamped with the message's
 * creation time and the current playback state code. logSdkEvent names an entry after its SVEvent
 * class. The lifecycle methods use fixed names such as "OnRebufferStart" and store no event.
 * SeekStatistics walks the same list, comparing the names and state codes of consecutive entries.
 * toLogString renders one line per entry.
 */
package mlab.android.speedvideo.sdk.events.tracking;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mlab.android.speedvideo.sdk.events.SVEvent;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;

public class SdkEventFullInfoLogger {
    private static final String TAG = SdkEventFullInfoLogger.class.getName();

    /**
     * Grows without bound; nothing here removes entries.
     */
    private List<SdkEventFullInfo> infos = new ArrayList<>();

    /**
     * Returns the list itself, not a copy, so changes made by a caller affect later logging and
     * output.
     */
    public final List<SdkEventFullInfo> getInfos() {
        return infos;
    }

    /**
     * message must be non-null, since getEvent is called on it. Messages without an event are
     * dropped, with a debug log, and add no entry.
     */
    public final void logSdkEvent(EnhancedMessage message, int playbackStateCode){
        SVEvent event = message.getEvent();
        if (event == null) {
            Log.d(TAG, "SDKEventFullInfoLogger logSDKEvent svEvent is null");
            return;
        }

        SdkEventFullInfo sdkEventFullInfo = new SdkEventFullInfo();
        sdkEventFullInfo.setTimestamp( message.getCreateTime());
        // Uses the simple class name, for example "SVEventOnSeek". SeekStatistics, however, tests
        // the event's type, not this name.
        sdkEventFullInfo.setEventName(event.getClass().getSimpleName());
        sdkEventFullInfo.setEvent(event);
        sdkEventFullInfo.setPlaybackStateCode(playbackStateCode);

        this.infos.add(sdkEventFullInfo);
    }
    /**
     * Returns an empty string when there are no entries. Every entry, including the last, ends
     * with a newline.
     */
    public final String toLogString() {
        StringBuilder builder = new StringBuilder();
        if (infos == null || infos.size() == 0) return builder.toString();
        for (int i = 0; i < infos.size(); i++) {
            builder.append(infos.get(i).toString()).append("\n");
        }
        return builder.toString();
    }
    /**
     * Unlike logSdkEvent, it does not check the message, and the entry's event stays null.
     */
    public final void logOnComplete(EnhancedMessage message, int playbackStateCode) {
        SdkEventFullInfo sdkEventFullInfo = new SdkEventFullInfo();
        sdkEventFullInfo.setTimestamp( message.getCreateTime());
        sdkEventFullInfo.setEventName("OnComplete");
        sdkEventFullInfo.setPlaybackStateCode(playbackStateCode);

        this.infos.add(sdkEventFullInfo);
    }

    public final void logOnPlay(EnhancedMessage message, int playbackStateCode) {
        SdkEventFullInfo sdkEventFullInfo = new SdkEventFullInfo();
        sdkEventFullInfo.setTimestamp(message.getCreateTime());
        sdkEventFullInfo.setEventName("OnPlay");
        sdkEventFullInfo.setPlaybackStateCode(playbackStateCode);

        this.infos.add(sdkEventFullInfo);
    }

    /**
     * SeekStatistics checks for exactly this name right after a seek entry to decide that a stall
     * began.
     */
    public final void logOnRebufferStart(EnhancedMessage message, int playbackStateCode) {
        SdkEventFullInfo sdkEventFullInfo = new SdkEventFullInfo();
        sdkEventFullInfo.setTimestamp( message.getCreateTime());
        sdkEventFullInfo.setEventName("OnRebufferStart");
        sdkEventFullInfo.setPlaybackStateCode(playbackStateCode);

        this.infos.add(sdkEventFullInfo);
    }

    public final void logOnRebufferEnd(EnhancedMessage message, int playbackStateCode) {
        SdkEventFullInfo sdkEventFullInfo = new SdkEventFullInfo();
        sdkEventFullInfo.setTimestamp( message.getCreateTime());
        sdkEventFullInfo.setEventName("OnRebufferEnd");
        sdkEventFullInfo.setPlaybackStateCode(playbackStateCode);

        this.infos.add(sdkEventFullInfo);
    }

    public final void logOnDestroyed(EnhancedMessage message, int playbackStateCode) {
        SdkEventFullInfo sdkEventFullInfo = new SdkEventFullInfo();
        sdkEventFullInfo.setTimestamp( message.getCreateTime());
        sdkEventFullInfo.setEventName("OnDestroyed");
        sdkEventFullInfo.setPlaybackStateCode(playbackStateCode);

        this.infos.add(sdkEventFullInfo);
    }
}
