/*
 * Reacts to seek completion: in ad state 3 the video is restarted, and in every state the
 * listener, if set, is told.
 */
package com.lanvezo.app.view;

final class SeekCompleteListener implements IVideoViewOnSeekCompleteListener {
    final VideoViewShell owner;

    SeekCompleteListener(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

    @Override
    public final void onSeekComplete() {
        if (owner.adState == 3) {
            owner.videoView.start();
        }
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onSeekComplete();
        }
    }
}
