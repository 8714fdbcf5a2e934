/*
 * Shows the user service agreement page: it loads the page's layout and sets up the title bar with
 * the agreement title.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;

public class UserAgreementActivity extends CloudBaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		initCloudTitleBar(1);
		setCloudTitle("和我看视频用户服务协议");
	}
}
