/*
 * Handles the player's prepared event for the owning VideoViewShell in two modes. In ad states 2
 * and 3, the first prepare is marked and reported, and the video is held paused. In other states,
 * the first prepare records duration and size, starts playback unless paused, logs and reports the
 * start, and schedules eventHandler messages. A repeated prepare outside those ad states only
 * reports onPaused.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.stats.PlayStats;
import com.lanvezo.app.stats.SessionStats;
import com.lanvezo.app.tracker.PlayerLog;

final class PreparedListener implements IVideoViewOnPreparedListener {
    final VideoViewShell owner;

    PreparedListener(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;
    }

    @Override
    public final void onPrepared(long l, int i, int j) {
        Log.e("VideoViewShell", String.format("onPrepared, mAdState:%d", new Object[]{
                Integer.valueOf(owner.adState)
        }));
        if (owner.adState == 2 || owner.adState == 3) {
            if (!owner.isPrepared) {
                VideoViewShell.markPrepared(owner);
                // A duration already set is kept, and only 0 is replaced by the prepared value.
                // Width and height are not updated here, so the listener gets whatever values the
                // owner already holds.
                if(owner.preparedDuration == 0){
                    owner.preparedDuration = l;
                }

                if (owner.playerEventListener != null) {
                    owner.playerEventListener.onPrepared(owner.preparedDuration, owner.preparedWidth, owner.preparedHeight);
                }

                owner.videoView.pause();
                owner.isPaused = true;
            }
            return;
        }
        if (owner.isPrepared) {
            if (owner.playerEventListener != null) {
                owner.playerEventListener.onPaused();
            }
        } else {
            VideoViewShell.markPrepared(owner);
            owner.preparedDuration = l;
            owner.preparedWidth = i;
            owner.preparedHeight = j;
            Log.e("VideoViewShell", (new StringBuilder("isPaused : ")).append(owner.isPaused).toString());
            // lastProgressTime is stamped when playback starts, and message 9 follows one second
            // later; neither happens if the video is paused.
            if (!owner.isPaused) {
                owner.videoView.start();
                owner.lastProgressTime = System.currentTimeMillis();
                owner.eventHandler.sendEmptyMessageDelayed(9, 1000L);
            }
            PlayerLog.onPlayStarted(owner.preparedDuration, owner.startPosition);
            if (owner.isLive) {
                PlayStats.reportVideoStart();
            } else {
                SessionStats.reportVideoStart(owner.context);
            }
            // Message 10 is posted after 100 ms whether or not playback started.
            owner.eventHandler.sendEmptyMessageDelayed(10, 100L);
            Log.e("VideoViewShell", String.format("mPlayerEventListner.onPrepared(%d,%d,%d), startPosition=%d", new Object[]{
                    Long.valueOf(owner.preparedDuration), Integer.valueOf(owner.preparedWidth), Integer.valueOf(owner.preparedHeight), Long.valueOf(owner.startPosition)
            }));
            if (owner.playerEventListener != null) {
                owner.playerEventListener.onPrepared(owner.preparedDuration, owner.preparedWidth, owner.preparedHeight);
            }
            VideoViewShell.reportPrepared(owner);
            return;
        }
    }
}
