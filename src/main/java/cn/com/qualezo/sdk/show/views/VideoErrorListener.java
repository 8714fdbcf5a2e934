/*
 * Logs any player error and closes the dialog, whatever the what and extra codes are.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

import cn.com.qualezo.sdk.util.Logger;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final VideoAdDialog dialog;

    VideoErrorListener(VideoAdDialog videoAdDialog) {
        dialog = videoAdDialog;
    }

    public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
        Logger.debug("AdVideoDialogPlayer onError");
        dialog.dismiss();
        // Returning true reports the error as handled, so the player does not go on to call the
        // completion listener.
        return true;
    }
}
