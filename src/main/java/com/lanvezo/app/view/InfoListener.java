/*
 * Tracks buffering for the owning VideoViewShell from player info events, acting only in ad states
 * 4 and 5 and always returning false.
 */
package com.lanvezo.app.view;

final class InfoListener implements IVideoViewOnInfoListener {
    final VideoViewShell owner;

    InfoListener(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

    @Override
    public final boolean onInfo(int i, int j) {
        if (owner.adState == 4 || owner.adState == 5) {
            switch (i) {
                case IVideoView.INFO_BUFFERING_END:
                    // The flag pairs each start with an end: an end without a prior start is
                    // ignored, and a repeated start neither increments failureCount again nor
                    // notifies twice.
                    if (!owner.isBufferingStarted) {
                    } else {
                        owner.isBufferingStarted = false;
                        // If play was deferred until after prepare, the deferral is cleared at
                        // buffer end and the video starts unless it is paused.
                        if (owner.isPlayPendingAfterPrepare) {
                            VideoViewShell.clearPlayPendingAfterPrepare(owner);
                            if (!owner.isPaused) {
                                owner.startVideo();
                            }
                        }
                        if (owner.playerEventListener != null) {
                            owner.playerEventListener.onBufferEnd();
                        }
                    }
                    break;
                case IVideoView.INFO_BUFFERING_START:
                    if (!owner.isBufferingStarted) {
                        owner.isBufferingStarted = true;
                        owner.failureCount++;
                        if (owner.playerEventListener != null) {
                            owner.playerEventListener.onBufferStart();
                        }
                    }

            }

        }
        return false;
    }
}
