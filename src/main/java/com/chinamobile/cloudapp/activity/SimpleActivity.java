/*
 * Hosts one of two fragments, chosen by an integer tag in the launching intent: a local news
 * recommendation list or a landscape live-video player. onCreate sets the layout and title bar
 * first. loadFragment then reads the tag and the serializable "data" extra and builds the
 * fragment, which is attached to the container only if one was built. For the player fragment, the
 * lifecycle callbacks and background notifications pass pause, resume and release on to its video
 * view; the news fragment ignores them.
 */
package com.chinamobile.cloudapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import cn.soltetro.protocol.NewsListData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsLocalRecFragment;
import com.chinamobile.cloudapp.cloud.video.bean.LivePlayUrlData;
import com.chinamobile.cloudapp.cloud.video.fragments.FullScreenPlayFragment;
import com.chinamobile.cloudapp.video.VideoMainView;

public class SimpleActivity extends CloudBaseFragmentActivity {

	/**
	 * 启动页面时，携带intent里面里面的key，标注页面类型
	 */
	public static final String EXTRA_TAG = "tag";
	/**
	 * 本地推荐页面
	 */
	public static final int TYPE_NEWS_LOCAL_REC = 1;
	public static final int TYPE_FULL_SCREEN_PLAY = 2;

	private CloudBaseFragment fragment;
	/**
	 * Stays -1 when there is no intent or no tag extra; no fragment is created for -1 or for any
	 * value other than the two type constants.
	 */
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		initCloudTitleBar(1);
		loadFragment();
		if (fragment != null)
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	private void loadFragment() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra(EXTRA_TAG, -1);
			switch (type) {
			case TYPE_NEWS_LOCAL_REC:
				NewsListData data = (NewsListData) intent.getSerializableExtra("data");
				setCloudTitle(data.name);
				fragment = NewsLocalRecFragment.newInstance(data.typeStr, data.rid);
				break;
			case TYPE_FULL_SCREEN_PLAY:
				// Orientation is only requested when it differs, so an activity that is already
				// landscape does not request it again.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Hides the title bar so the player fills the screen; this works because
				// setContentView has already run in onCreate before loadFragment.
				findViewById(R.id.title_layout).setVisibility(View.GONE);
				fragment = FullScreenPlayFragment.newInstance((LivePlayUrlData) intent.getSerializableExtra("data"));
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (fragment instanceof FullScreenPlayFragment)
			((FullScreenPlayFragment) fragment).getVideoMainView().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (fragment instanceof FullScreenPlayFragment) {
			((FullScreenPlayFragment) fragment).getVideoMainView().resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fragment instanceof FullScreenPlayFragment)
			((FullScreenPlayFragment) fragment).getVideoMainView().release();
	}

	@Override
	public void backGroudNotify(boolean isGoBackGround) {
		if (fragment instanceof FullScreenPlayFragment) {
			VideoMainView mainView = ((FullScreenPlayFragment) fragment).getVideoMainView();
			// Only the move to the background is handled here; returning to the foreground does
			// nothing in this method.
			if (isGoBackGround) {
				if (mainView != null)
					mainView.pause();
			}
		}
	}
}
