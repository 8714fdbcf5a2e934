/*
 * Shows the song list of one playlist. The activity takes a serialized GeneralBaseData from the
 * data extra, titles itself with its name, and builds an UpMusicDetailData with that id as msd and
 * page 1. Message 0, posted 100 ms later, adds a MusicSingleListFragment holding that request to
 * client_layout. Pause and resume go to the fragment first. On destroy, pending messages are
 * removed and the fragment's refresh is called.
 */
package com.chinamobile.cloudapp.cloud.music.cloudactivitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.GeneralBaseData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.music.cloudfragments.MusicSingleListFragment;
import com.chinamobile.cloudapp.cloud.music.protocol.UpMusicDetailData;

/**
 * 歌单
 *
 *
 */
public class MusicSingleListActivity extends CloudBaseFragmentActivity {

    /**
     * Key for a serializable GeneralBaseData; when it is missing, only the title bar is shown and
     * no message is posted.
     */
    public static final String EXTRA_DATA = "data";
    private UpMusicDetailData detailData;
    private MusicSingleListFragment listFragment;

    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The delayed message is ignored while the activity is closing, so no transaction is
            // committed on it.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                case 0:
                    showListFragment();
                    break;
            }
        }
    };

    private void showListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Created once and given detailData; in this class message 0 is only posted after
        // detailData is set.
        if(listFragment == null){
            listFragment = new MusicSingleListFragment();
            listFragment.setDetailData(detailData);
        }
        transaction.replace(R.id.client_layout, listFragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHandler(messageHandler);
        setContentView(R.layout.cloud_sec_special_activity);

        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);

        initWaitGIF();

        if(cloudMineBtn != null){
            cloudMineBtn.setVisibility(View.GONE);
        }

        addPopPlayIcon((RelativeLayout) findViewById(R.id.music_single_list_main), 0, 0);
        addPopReturnIcon((RelativeLayout) findViewById(R.id.music_single_list_main));

        Bundle extras =  getIntent().getExtras();
        if(extras != null){
            GeneralBaseData data=  (GeneralBaseData)extras.getSerializable(EXTRA_DATA);
            if(data != null){
                setTitle(data.name);

                detailData = new UpMusicDetailData();
                detailData.msd = data.id;
                // Requests start at page 1, passed as a string.
                detailData.pno = "1";
                // The delay lets onCreate finish before the fragment transaction runs.
                messageHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }
    @Override
    protected void onPause(){
        if(listFragment!=null){
            listFragment.onPause();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        if(listFragment!=null){
            listFragment.onResume();
        }
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        // Removing messages first drops a pending message 0, so no fragment is added after
        // destroy.
        messageHandler.removeCallbacksAndMessages(null);
        releaseListFragment();
        super.onDestroy();
    }
    private void releaseListFragment() {
        if(listFragment!=null)
            listFragment.refresh();
    }

}
