/*
 * Shows the current version string and the version time under a title bar, choosing a portrait or
 * landscape layout. Logo taps are counted in tapCount, which is never reset, so the eighth tap and
 * every later tap open DebugTestActivity.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * Activity class of version information
 */
public class Version_Info extends BaseSecondFragmentActivity {


	private TextView versionText = null;
	private TextView updateText = null;
	private int tapCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SolteTroApplication.getScreenOrientation()) {
			setContentView(R.layout.version_info_landscape);
		} else if (SolteTroApplication.getScreenOrientation()){
			setContentView(R.layout.version_info);
		}
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitle(R.string.version_title);
		versionText = (TextView) findViewById(R.id.version_cur_version);
		updateText = (TextView) findViewById(R.id.version_update);
		// The label resource is followed directly by gVersionInfo, with no separator added.
		versionText.setText(getString(R.string.currentVersion) + SolteTroApplication.gVersionInfo);
		updateText.setText(SolteTroApplication.getVersionTime());
		initReturnButtonTouch();
		ImageView logo = (ImageView) findViewById(R.id.version_logo);
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tapCount++;
				if (tapCount >= 8) {
					ActivityNavigator.openActivity(Version_Info.this, DebugTestActivity.class);
				}
			}
		});
	}

	/**
	 * 构造后退按钮按下效果的触摸监听器（未注册到任何控件）
	 */
	private void initReturnButtonTouch(){
		// Only for version_returnButton, swaps in the pressed drawable on down and the unpressed
		// one on up; returning false leaves the event unconsumed.
		View.OnTouchListener listener= new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (view.getId()) {
					case R.id.version_returnButton:
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							CommUtils.setBackground(view, R.drawable.comm_pressed);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							CommUtils.setBackground(view, R.drawable.comm_unpressed);
						}
						break;
					default:
						break;
				}
				return false;
			}
		};
	}
}
