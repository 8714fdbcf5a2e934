/*
 * Shows the SD card switching explanation screen with the exit menu item, and passes the Android
 * storage documentation address to ActivityNavigator.openUrl when the view with id web is tapped.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.View;

import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

public class  SDTipActivity extends BaseSecondFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdtip);
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitle("SD卡切换说明");
		findViewById(R.id.web).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openUrl(SDTipActivity.this,"http://source.android.com/devices/tech/storage/index.html");
			}
		});
	}

}
