/*
 * Shows a live-video screen. It reads a SpecialByType descriptor from the intent, hides the extra
 * title block and hosts a live fragment, registering itself as that fragment's play-state
 * listener. Back-key handling depends on the fragment's full-screen state, and visibility changes
 * reported through backGroudNotify are forwarded to the fragment. The previous and next callbacks
 * are accepted but do nothing.
 */
package com.chinamobile.cloudapp.cloud.video.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SpecialByType;
import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoLiveFragment;

/**
 * 视频直播页面
 */
public class VideoLiveActivity extends CloudBaseFragmentActivity implements
		VideoLiveFragment.PlayStateListener {
	public static final String EXTRA_DATA = "data";
	/**
	 * Starts as an empty instance, so the fragment still gets a non-null argument when the intent
	 * has no matching extra.
	 */
	private SpecialByType specialData = new SpecialByType();
	private VideoLiveFragment liveFragment;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!VideoLiveActivity.this.isFinishing()) {
				switch (msg.what) {

				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addHandler(handler);
		loadExtras();
		setContentView(R.layout.video_live_activity);
		setupTitleBar();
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
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void loadExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			GeneralBaseData data = (GeneralBaseData) extras
					.getSerializable(EXTRA_DATA);
			// Any other GeneralBaseData subtype is ignored, and the default instance stays.
			if (data != null && data instanceof SpecialByType) {
				specialData = (SpecialByType) data;
			}
		}
	}

	private void setupTitleBar() {
		initTitleBar();
		cloudMineBtn.setVisibility(View.GONE);
		cloudSearchBtn.setVisibility(View.GONE);
		setCloudSecPageTitle();
		setCloudTitle("直播");
		// 隐藏额外消息引用
		findViewById(R.id.included_video_live_special_title).setVisibility(
				View.GONE);
		addLiveFragment();
	}

	@Override
	public void onPrevious() {
	}

	@Override
	public void onNext() {
	}

	private void addLiveFragment() {
		liveFragment = new VideoLiveFragment();
		// The listener is set before the transaction commits, so it is in place before the
		// fragment runs its lifecycle.
		liveFragment.setListener(this);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_DATA, specialData);
		liveFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.layout_content, liveFragment);
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses always return true, so default back handling never runs here. In full
		// screen the press is consumed without finishing the activity.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// liveFragment is assigned during onCreate through setupTitleBar, so it is non-null
			// when key events arrive.
			if ((liveFragment.isPlayerFullScreen()) == false) {
				ActivityNavigator.finishActivity(this);
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void backGroudNotify(boolean isVisibleToUser) {
		// The null check covers notifications that arrive before addLiveFragment has run.
		if (liveFragment != null) {
			liveFragment.setUserVisible(isVisibleToUser);
		}
	}

}
