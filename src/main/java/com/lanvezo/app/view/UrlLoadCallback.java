/*
 * Receives the channel list for the owning VideoViewShell and ignores results once adState is 0.
 * On success it stores the list and loads the playlist of the channel at videorateIndex. On error
 * it clears the list, keeps the given code as errorCode and calls onLoadFailed.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.login.Channel;
import com.lanvezo.app.login.callback.ChannelListCallback;

import java.util.ArrayList;

final class UrlLoadCallback implements ChannelListCallback {
    final VideoViewShell owner;

    UrlLoadCallback(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

    @Override
    public final void onChannelsLoaded(ArrayList<Channel> arraylist) {
        if (owner.adState == 0) {
            Log.e("VideoViewShell", "already reset");
            return;
        }
        Log.e("VideoViewShell", String.format("sdk_task_load_url --- onSucceed", new Object[0]));
        owner.channels = arraylist;
        // An index past the end is clamped to the last channel; with 3 channels, index 5 becomes
        // 2.
        if (owner.videorateIndex >= owner.channels.size()) {
            owner.videorateIndex = -1 + owner.channels.size();
        }
        VideoViewShell.loadPlaylist(owner, arraylist.get(owner.videorateIndex).url);
    }

    @Override
    public final void onError(int i) {
        if (owner.adState == 0) {
            Log.e("VideoViewShell", "already reset");
            return;
        } else {
            Log.e("VideoViewShell", String.format("sdk_task_load_url --- onError", new Object[0]));
            owner.channels = null;
            owner.errorCode = i;
            owner.onLoadFailed();
            return;
        }
    }
}
