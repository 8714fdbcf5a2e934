package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.mine.fragment.SelfFragment;

/**
 * 我的: the title bar's "mine" button opens this page, which shows SelfFragment.
 */
public class SelfActivity extends CloudBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        initCloudTitleBar(1);
        setCloudTitle("我的");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new SelfFragment()).commit();
        }
    }
}
