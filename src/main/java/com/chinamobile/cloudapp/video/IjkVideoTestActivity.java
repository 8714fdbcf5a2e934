/*
 * Plays the URL from the "data" intent extra in an IjkVideoMainView, using an IjkController as the
 * custom view of an AndroidMediaController. On stop it fully releases the player when the user
 * leaves with Back or when background play is off; otherwise it moves playback into the
 * background.
 */
package com.chinamobile.cloudapp.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.chinamobile.cloudapp.R;

import tv.danmaku.ijk.media.example.widget.media.AndroidMediaController;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoTestActivity extends AppCompatActivity {
    IjkVideoMainView videoView;
    private  IjkController controller;
    private boolean backPressed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk_video_test);
        controller = new IjkController(this);
        AndroidMediaController controller2 = new AndroidMediaController(this,false);
        controller2.setCustomView(controller);
        videoView = (IjkVideoMainView)findViewById(R.id.ijkVideoMainView);
        videoView.setMediaController(controller2);
        String playUrl = getIntent().getStringExtra("data");
        videoView.play(playUrl);

    }

    @Override
    public void onBackPressed() {
        // Set before super, so the flag is already true when onStop runs for this exit.
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(backPressed || !videoView.isBackgroundPlayEnabled()){
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        }else{
            videoView.enterBackground();
        }
        // Runs on every stop, whichever branch was taken.
        IjkMediaPlayer.native_profileEnd();
    }
}
