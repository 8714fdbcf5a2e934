/*
 * Hosts a VideoLiveFragment under a second-level title bar, passing it the SpecialByType read from
 * the intent. The fragment receives it under the same "data" key. The handler does nothing beyond
 * ignoring messages once the activity is finishing. It is registered with the base class in
 * onCreate, and its queue is cleared in onDestroy.
 */
package com.chinamobile.cloudapp.cloud.video.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SpecialByType;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoLiveFragment;

public class LiveSpecialActivity extends CloudBaseFragmentActivity {
    public static final String DATA_KEY = "data";
    /**
     * Starts as an empty SpecialByType, so the fragment gets a non-null argument even when the
     * intent carries none.
     */
    private SpecialByType specialData = new SpecialByType();
    private VideoLiveFragment liveFragment;

    /**
     * 主线程handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addHandler(handler);

        readIntentData();

        // 设置布局
        setContentView(R.layout.video_live_special_activity);
        // Must follow setContentView, since it looks up root_layout in the inflated layout.
        addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout), 0, 0);
        // 初始化视图
        initViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the base class tears down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取Intent传过来的数据
     */
    private void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            GeneralBaseData data = (GeneralBaseData) bundle.getSerializable(DATA_KEY);
            if (data != null && data instanceof SpecialByType) {
                specialData = (SpecialByType) data;
            }

        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 标题
        initTitleBar();
        cloudMineBtn.setVisibility(View.GONE);
        cloudSearchBtn.setVisibility(View.GONE);
        setCloudSecPageTitle();
        setCloudTitle("直播");
        showLiveFragment();
    }

    /**
     * Uses replace on layout_content, so a second call swaps the fragment instead of stacking
     * another one.
     */
    private void showLiveFragment() {
        liveFragment = new VideoLiveFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATA_KEY, specialData);
        liveFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, liveFragment).commit();
    }

}
