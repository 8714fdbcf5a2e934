/*
 * Shows a recommendation list for one tag inside a TagRecommendFragment, under a cloud title bar.
 * onCreate registers the handler and reads the recommendation data and title from the intent
 * extras, then sets the layout and builds the views. The extras must be read before setupViews,
 * which uses both. The search button appears only for recommendations whose rtp is "migu_tab" or
 * "mangguo_tab", and tapping it opens the video search with the same recommendation data.
 */
package com.chinamobile.cloudapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.fragment.TagRecommendFragment;

import java.io.Serializable;

public class TagRecommendlActivity extends CloudBaseFragmentActivity {

	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_TITLE = "title";
	
	private TagRecommendFragment fragment;
	private UpRecommendTripleData recommendData;
	/**
	 * Replaced by the EXTRA_TITLE extra whenever the intent has extras, so it becomes null when
	 * that key is absent.
	 */
	private String title = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        addHandler(handler);
        readIntentExtras();
		setContentView(R.layout.new_video_recommend_activity);
		addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout),0,0);
        setupViews();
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
		// Pending messages are dropped before teardown so none reach the handler after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void readIntentExtras(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Serializable sel = bundle.getSerializable(EXTRA_DATA);
			if(sel != null && sel instanceof UpRecommendTripleData)
				recommendData = (UpRecommendTripleData)sel;
			title = bundle.getString(EXTRA_TITLE);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isFinishing()){
				return;
			}
			switch(msg.what){
			}
		}
	};
	
	private void setupViews(){
		initTitleBar();
		setCloudSecPageTitle();
		setCloudTitle(title);
		if(recommendData!=null&&("migu_tab".equals(recommendData.rtp)||"mangguo_tab".equals(recommendData.rtp))){
			cloudSearchBtn.setVisibility(View.VISIBLE);
		}else{
			cloudSearchBtn.setVisibility(View.GONE);
		}
		addRecommendFragment();
	}
	
	private void addRecommendFragment(){
		fragment = new TagRecommendFragment();
		Bundle bundle = new Bundle();
		// recommendData may be null here when the extra was missing or of another type; it is
		// passed on unchanged under the key "up_recommend".
		bundle.putSerializable("up_recommend", recommendData);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
	}
	

	
	@Override
	public void cloudTitleSearchOnClick(View view) {
		ActivityNavigator.openCloudVideoSearch(this, 1, recommendData);
	}

	
}
