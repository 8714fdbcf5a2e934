/*
 * Runs the view's background frame animation while the player manager reports a playing state, and
 * resets it to the first frame otherwise. Each instance registers a Handler and a listener with
 * the PlayerManager singleton at construction, and release removes both.
 */
package com.chinamobile.cloudapp.cloud.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.PlayerManager;

/**
 * 播放时动画图片
 * 
 * 
 */
public class PopPlayIconView extends ImageView implements PlayerManager.CollectionChangeListener {

    private AnimationDrawable animation;// 动画资源
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1000:
                // Messages with what 1000 are acted on only when arg1 is 1, with arg2 taken as the
                // play state.
                if (msg.arg1 == 1) {
                    updatePlayState(msg.arg2);
                }
                break;
            }
        }

    };

    public PopPlayIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PopPlayIconView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // The background must be an AnimationDrawable or absent; with no background the field is
        // null and the start and stop helpers do nothing.
        animation = (AnimationDrawable) getBackground();
        PlayerManager pm = PlayerManager.getInstance();
        pm.addHandler(handler, true);
        pm.addListener(this);
    }

    @Override
    public void onStateChanged() {
        updatePlayState(PlayerManager.getInstance().getPlayState());
    }

    @Override
    public void onDataChanged() {
        updatePlayState(PlayerManager.getInstance().getPlayState());
    }


    private void updatePlayState(int state) {
        boolean isPlaying = PlayerManager.isPlayingState(state);
        if(isPlaying){
            startAnimation();
        }else{
            stopAnimation();
        }
        DebugLog.debug("playicon", "", "isplaying=" + isPlaying);
    }

    private void startAnimation() {
        if (animation != null) {
            animation.start() ;
        }
    }

    private void stopAnimation() {
        if (animation != null) {
            animation.stop();
            // Selecting frame 0 after stopping returns the icon to its first frame rather than
            // leaving it mid-animation.
            animation.selectDrawable(0);
        }
    }

    public void release() {
        PlayerManager.getInstance().removeHandler(handler);
        PlayerManager.getInstance().removeListener(this);
    }

}
