/*
 * Receives buffering progress from the dialog's player but ignores it; the buffering label is
 * hidden by the prepared listener instead.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final VideoAdDialog dialog;

    VideoBufferingListener(VideoAdDialog videoAdDialog) {
        dialog = videoAdDialog;
    }

    public final void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
    }
}
