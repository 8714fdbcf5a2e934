package com.chinamobile.cloudapp.cloud;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * 云客户端页面基类: the cloud title bar (cloudTitleView, cloudMineBtn, cloudSearchBtn...),
 * setCloudTitle, showToast and the wait dialog come from BaseFragmentActivity.
 */
public class CloudBaseFragmentActivity extends BaseFragmentActivity {
}
