/*
 * Receives the live URL lookup result for the owning VideoViewShell and ignores it while the
 * owner's adState is 0. Success passes the returned string to loadPlaylist; failure sets errorCode
 * to -1003 and calls onLoadFailed.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.login.callback.LoginCallback;

final class LiveUrlCallback implements LoginCallback {
    final VideoViewShell owner;

    LiveUrlCallback(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

    @Override
    public final void onFailure() {
        // State 0 is checked first, so a callback arriving after the owner returned to that state
        // changes nothing.
        if (owner.adState == 0) {
            Log.e("VideoViewShell", "already reset");
            return;
        } else {
            Log.e("VideoViewShell", String.format("sdk_task_load_live_url --- onError", new Object[0]));
            owner.errorCode = -1003;
            owner.onLoadFailed();
            return;
        }
    }

    @Override
    public final void onSuccess(String s) {
        if (owner.adState == 0) {
            Log.e("VideoViewShell", "already reset");
            return;
        }
        Log.e("VideoViewShell", String.format("sdk_task_load_live_url --- onSucceed", new Object[0]));
        VideoViewShell.loadPlaylist(owner, s);
    }
}
