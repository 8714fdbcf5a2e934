/*
 * Starts playback once the dialog's player has prepared, hides the buffering label and resumes
 * from any position saved when the surface was lost.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

import android.view.View;
import cn.com.qualezo.sdk.util.Logger;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoAdDialog dialog;

    VideoPreparedListener(VideoAdDialog videoAdDialog) {
        dialog = videoAdDialog;
    }

    public final void onPrepared(MediaPlayer mediaplayer) {
        if (dialog.mediaPlayer != null) {
            int videoWidth = dialog.mediaPlayer.getVideoWidth();
            int videoHeight = dialog.mediaPlayer.getVideoHeight();
            // A zero width or height means no video size is known, so playback is not started and
            // the buffering label stays.
            if (videoHeight != 0 && videoWidth != 0) {
                Logger.debug((new StringBuilder("开始播放 mSeek = ")).append(dialog.seekPosition).toString());
                mediaplayer.start();
                dialog.bufferingText.setVisibility(View.GONE);
                // seekPosition is 0 on first show, so a seek happens only after surfaceDestroyed
                // has stored a position.
                if (dialog.seekPosition > 0)
                    mediaplayer.seekTo(dialog.seekPosition);
            }
        }
    }
}
