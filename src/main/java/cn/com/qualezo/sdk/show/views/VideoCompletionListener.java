/*
 * Closes the video dialog when playback reaches the end, logging the event; dismiss restores the
 * window attributes and clears the video layout.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

import cn.com.qualezo.sdk.util.Logger;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoAdDialog dialog;

    VideoCompletionListener(VideoAdDialog videoAdDialog) {
        dialog = videoAdDialog;
    }

    public final void onCompletion(MediaPlayer mediaplayer) {
        Logger.debug("onCompletion");
        dialog.dismiss();
    }
}
