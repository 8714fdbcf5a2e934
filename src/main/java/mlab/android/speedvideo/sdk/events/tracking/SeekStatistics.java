/*
 * Derives seek metrics from an ordered list of SdkEventFullInfo. It walks consecutive pairs and
 * counts SVEventOnSeek entries. It adds the gap between entries while a seek-induced stall is
 * open. A stall opens on a seek in state 3, or on a seek in state 1 that is followed within 1000
 * by "OnRebufferStart". It closes at the next entry in state 1.
 */
package mlab.android.speedvideo.sdk.events.tracking;

import java.util.List;

import mlab.android.speedvideo.sdk.events.SVEvent;
import mlab.android.speedvideo.sdk.events.SVEventOnSeek;

public final class SeekStatistics {

    private long seekStallDuration = 0;

    private int seekCount  = 0;

    public SeekStatistics(List<SdkEventFullInfo> infos) {
        if (infos == null || infos.size() == 0)
            return;

        boolean seeking = false;

        // The last entry only ever acts as "next", so a seek in last position is never counted.
        for (int i = 0; i < infos.size() - 1; i++) {
            SdkEventFullInfo currentFullInfo = infos.get(i);
            SdkEventFullInfo nextFullInfo = infos.get(i + 1);

            // A pair with a non-positive timestamp is skipped entirely, including the seek count
            // and the state-1 reset.
            if (currentFullInfo.getTimestamp() <= 0 || nextFullInfo.getTimestamp() <= 0) continue;

            SVEvent event = currentFullInfo.getEvent();

            if (null != event && event instanceof SVEventOnSeek)
                seekCount++;

            if (null != event
                    && event instanceof SVEventOnSeek
                    && currentFullInfo.getPlaybackStateCode() == 3)
                seeking = true;

            // The seek-to-rebuffer gap is not added. For example: seek at 1000 in state 1,
            // OnRebufferStart at 1500, OnRebufferEnd at 2700, and an entry in state 1 at 3000.
            // This adds 1200 + 300 = 1500.
            if (null != event
                    && event instanceof SVEventOnSeek
                    && currentFullInfo.getPlaybackStateCode() == 1
                    && nextFullInfo.getEventName().equals("OnRebufferStart")
                    && nextFullInfo.getTimestamp() - currentFullInfo.getTimestamp() <= 1000) {
                seeking = true;
            } else {
                if (currentFullInfo.getPlaybackStateCode() == 1)
                    seeking = false;

                if (seeking) {
                    this.seekStallDuration += ((nextFullInfo.getTimestamp()) - currentFullInfo.getTimestamp());
                }
            }
        }
    }

    public final long getSeekStallDuration() {
        return this.seekStallDuration;
    }

    public final int getSeekCount() {
        return seekCount;
    }
}
