/*
 * Ties the dialog's player to its surface lifecycle: when the surface appears, the player is
 * reset, pointed at the URL, given the surface and prepared asynchronously, and when it goes away
 * during playback, the position is saved and playback stopped. VideoPreparedListener then starts
 * playback and seeks.
 */
package cn.com.qualezo.sdk.show.views;

import android.net.Uri;
import android.view.SurfaceHolder;

import cn.com.qualezo.sdk.util.Logger;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {

    final VideoAdDialog dialog;

    VideoSurfaceCallback(VideoAdDialog videoAdDialog) {
        dialog = videoAdDialog;
    }

    public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    public final void surfaceCreated(SurfaceHolder surfaceholder) {
        // Runs only if a player exists and is idle, so a surface recreated during playback does
        // not restart it.
        if (dialog.mediaPlayer != null && !dialog.mediaPlayer.isPlaying())
            try {
                Uri uri = Uri.parse(dialog.url);
                if (dialog.mediaPlayer == null) {
                    dialog.initPlayer();
                }
                // reset returns the player to idle, so setDataSource can be called again even
                // though initPlayer already set it.
                dialog.mediaPlayer.reset();
                dialog.mediaPlayer.setDataSource(dialog.context, uri);
                dialog.mediaPlayer.setDisplay(surfaceholder);
                dialog.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Logger.error((new StringBuilder("media play Error,error=")).append(e.getMessage()).toString());
                dialog.dismiss();
            }
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (dialog.mediaPlayer != null && dialog.mediaPlayer.isPlaying()) {
            // Saved so VideoPreparedListener can seek back here when the surface returns.
            dialog.seekPosition = dialog.mediaPlayer.getCurrentPosition();
            dialog.mediaPlayer.stop();
        }
    }
}
