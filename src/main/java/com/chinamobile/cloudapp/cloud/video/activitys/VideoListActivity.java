/*
 * Shows a video list screen. onCreate first reads an optional list descriptor and a title from the
 * launching intent into fields, then builds the layout and a reduced title bar, and finally places
 * a list fragment in the content area with the same two values as its arguments. loadExtras must
 * run before setupTitleBar, because the title bar and the fragment arguments read those fields.
 * The message handler is registered with the base class and cleared on destroy.
 */
package com.chinamobile.cloudapp.cloud.video.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.GeneralBaseData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.video.bean.VideoListActionData;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoListFragment;

/**
 * 视频列表
 */
public class VideoListActivity extends CloudBaseFragmentActivity {

	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_TITLE = "TITLE";
	private VideoListActionData videoData;
	private String title;
	private VideoListFragment videoListFragment;

	/**
	 * Messages are dropped once the activity is finishing, and the switch matches no codes, so
	 * every message ends after the base call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!VideoListActivity.this.isFinishing()) {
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
		// The layout must be set before findViewById and setupTitleBar, which look up views inside
		// it.
		setContentView(R.layout.cloud_video_list_activity);
		addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout), 0, 0);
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
		// Pending messages are cleared before base teardown so none are delivered after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void loadExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			GeneralBaseData data = (GeneralBaseData) extras
					.getSerializable(EXTRA_DATA);
			// Only a VideoListActionData is kept. Any other GeneralBaseData, or no extra at all,
			// leaves videoData null, and that null is passed to the fragment unchanged.
			if (data != null && data instanceof VideoListActionData) {
				videoData = (VideoListActionData) data;
			}
			// This is null when the extra is absent, and setCloudTitle and the fragment receive
			// that null as is.
			title = extras.getString(EXTRA_TITLE);
		}
	}

	private void setupTitleBar() {
		initTitleBar();
		cloudMineBtn.setVisibility(View.GONE);
		cloudSearchBtn.setVisibility(View.GONE);
		setCloudSecPageTitle();
		setCloudTitle(title);
		addListFragment();
	}

	private void addListFragment() {
		videoListFragment = new VideoListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_DATA, videoData);
		bundle.putString(EXTRA_TITLE, title);
		videoListFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace swaps out any fragment already in layout_content instead of stacking a second
		// one.
		ft.replace(R.id.layout_content, videoListFragment);
		ft.commit();
	}

}
