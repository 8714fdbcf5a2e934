/*
 * Shows a recommendation page by adding a VideoRecommLayout to the main_layout frame. The layout
 * is built from an UpRecommendTripleData passed under UP_RECOMMEND_KEY.
 */
package com.chinamobile.cloudapp.cloud.video.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.video.layout.VideoRecommLayout;

import java.io.Serializable;

public class VideoRecFragment extends CloudBaseFragment implements View.OnClickListener{
	
	public static final String UP_RECOMMEND_KEY = "up_recommend";
	
	private View contentView;
	private VideoRecommLayout recommLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView is inflated and filled only once. Later calls return the same view.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.video_tab_rec_layout, container, false);
			initView();
		}
		return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (recommLayout != null) {
			recommLayout.stopRefreshing();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (recommLayout != null) {
			recommLayout.stopLoadMore();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void initData() {
		
	}
	
	/**
	 * Falls back to an empty UpRecommendTripleData when there are no arguments or the stored
	 * object has another type.
	 */
	private void initView() {
		UpRecommendTripleData upData = new UpRecommendTripleData();
		Bundle bundle = getArguments();
		if (bundle != null) {
			Serializable obj = bundle.getSerializable(UP_RECOMMEND_KEY);
			DebugLog.debug("videorecom1", "", "obj=" + obj);
			if (obj instanceof UpRecommendTripleData) {
				upData = (UpRecommendTripleData)obj;
			}
		}
		
		FrameLayout mainFrame = (FrameLayout)contentView.findViewById(R.id.main_layout);
		// The layout is built with the frame's context and added only once, because initView runs
		// only when contentView is first inflated.
		mainFrame.addView(new VideoRecommLayout(mainFrame.getContext(),upData));
		DebugLog.debug("videorecom", "", "initView");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
}
