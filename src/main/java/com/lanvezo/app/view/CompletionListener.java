/*
 * Handles the end of playback for the owning VideoViewShell. In ad state 3 it only resets state,
 * clears the picture and stops progress updates. Otherwise it also notifies the listener unless a
 * play is pending, and ends the PlayerLog session. The value that call returns is reported with
 * failureCount to PlayStats for live content or to SessionStats otherwise, and then the owner is
 * stopped.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.stats.PlayStats;
import com.lanvezo.app.stats.SessionStats;
import com.lanvezo.app.tracker.PlayerLog;

final class CompletionListener implements IVideoViewOnCompletionListener {
    final VideoViewShell owner;

    CompletionListener(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

    @Override
    public final void onCompletion() {
        Log.e("VideoViewShell", String.format("onCompletion()", new Object[0]));
        if (owner.adState == 3) {
            owner.resetPlaybackState();
            owner.videoView.clearPicture();
            VideoViewShell.stopProgressUpdates(owner);
            return;
        }
        owner.resetPlaybackState();
        VideoViewShell.stopProgressUpdates(owner);
        if (owner.playerEventListener != null && !owner.playPending) {
            owner.playerEventListener.onCompletion();
        }
        long l = PlayerLog.endSession();
        if (owner.isLive) {
            PlayStats.reportVideoEnd(l, owner.failureCount);
        } else {
            SessionStats.reportVideoEnd(l, owner.failureCount, owner.context);
        }
        VideoViewShell.stopAfterCompletion(owner);
    }
}
