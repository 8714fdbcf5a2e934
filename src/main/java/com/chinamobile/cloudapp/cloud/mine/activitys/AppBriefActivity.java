/*
 * Shows the app brief screen, whose content comes entirely from the activity_app_brief layout;
 * onCreate only inflates that layout and sets up the titled title bar.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;

/**
 * Description: 应用简介功能
 */

public class AppBriefActivity extends CloudBaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_brief);
        initCloudTitleBar(1);
        setCloudTitle("应用简介");
    }
}
