/*
 * Handles wired headset keys: play/pause does nothing, and stop calls CommUtils.stopPlay.
 */
package cn.soltetro.utils;

import android.content.Context;

public class WiredPlugReceiver implements WiredControler.WiredKeyListener {

    @Override
    public void onPlayPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
        CommUtils.stopPlay(context);
    }
    
}
