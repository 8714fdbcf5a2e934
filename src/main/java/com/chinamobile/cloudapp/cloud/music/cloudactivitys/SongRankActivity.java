/*
 * Shows a song ranking page. It reads a SongRankActionData from the data extra, passes it to a new
 * SongRankFragment in the fragment's arguments under the same key, and places the fragment in
 * layout_content. The fragment reports its title through TitleCallback, and this activity forwards
 * it to setCloudTitle. getAdapter exposes the fragment's songAdapter.
 */
package com.chinamobile.cloudapp.cloud.music.cloudactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.SongRankActionData;
import com.chinamobile.cloudapp.cloud.music.cloudfragments.SongRankFragment;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

/**
 * 歌曲排行
 *
 */
public class SongRankActivity extends BaseSecondFragmentActivity implements SongRankFragment.TitleCallback {

    private SongRankFragment fragment;
    /**
     * Key used both for the incoming intent extra and for the fragment's arguments bundle.
     */
    public static final String EXTRA_DATA = "data";
    public SongRankActionData actionData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHandler(handler);
        setContentView(R.layout.sec_page_special_activity);
        initTitleBar();

        setCloudSecPageTitle();

        initWaitGIF();

        // readArguments must run before showFragment, which puts actionData into the fragment's
        // arguments; a missing extra passes null.
        readArguments(getIntent());
        initListView();
        showFragment();

        addPopPlayIcon((RelativeLayout) findViewById(R.id.allLayout), 0, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 处理消息的Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing())
                return;
        }
    };

    private void initListView() {


    }

    private void readArguments(Intent intent) {
        Bundle extras =  intent.getExtras();
        if(extras != null){
            actionData = (SongRankActionData)extras.getSerializable(EXTRA_DATA);
        }

    }


    private void showFragment() {


        // A new fragment is created on each call and replaces whatever layout_content holds.
        fragment = new SongRankFragment();
        fragment.setTitleCallback(this);
        Bundle bundle =new Bundle();
        bundle.putSerializable(EXTRA_DATA, actionData);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
    }



    /**
     * Called by the fragment through TitleCallback; the title is routed to the cloud title bar.
     */
    @Override
    public void setTitle(String title) {
        setCloudTitle(title);
    }

    public CommonListAdapter getAdapter(){
        // Returns null until showFragment has created the fragment.
        return fragment != null ? fragment.songAdapter : null;
    }
}
