package com.lanvezo.app.view;

import android.util.Log;

final class ErrorListener implements IVideoViewOnErrorListener {
    final VideoViewShell owner;

    ErrorListener(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

    @Override
    public final void onError(int i, int j) {
        Log.e("VideoViewShell", String.format("onError(%d, %d)", new Object[]{
                Integer.valueOf(i), Integer.valueOf(j)
        }));
        // In ad state 2, messages 7 then 6 are posted in that order. Other states pass both codes
        // to onPlayError.
        if (owner.adState == 2) {
            owner.eventHandler.sendEmptyMessage(7);
            owner.eventHandler.sendEmptyMessage(6);
            return;
        } else {
            VideoViewShell.onPlayError(owner, i, j);
            return;
        }
    }
}
