/*
 * Shows one recommendation layout built from an UpRecommendTripleData passed in the fragment
 * arguments, and uses an empty data object when none is supplied. The arguments are read in
 * onCreate, before any view exists, so initLayout sees the final data when the first onCreateView
 * runs it. Pause and resume are passed on to the layout to stop its refreshing and its loading of
 * more items.
 */
package com.chinamobile.cloudapp.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.layout.CloudSecRecommLayout;

import java.io.Serializable;

public class CloudSecRecFragment extends CloudBaseFragment implements
		View.OnClickListener {

	public static final String ARG_UP_RECOMMEND = "up_recommend";
	private View contentView;

	/**
	 * Default that stays in place when the arguments hold no matching object.
	 */
	private UpRecommendTripleData recommendData = new UpRecommendTripleData();

	private CloudSecRecommLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once; later calls reuse the view and the layout already added to it.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.live_rec_layout, container, false);
			initLayout();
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
		// layout is null until the first onCreateView, so lifecycle callbacks that come earlier
		// skip it.
		if (layout != null) {
			layout.stopRefreshing();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (layout != null) {
			layout.stopLoadMore();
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

	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			Serializable ud = arguments.getSerializable(ARG_UP_RECOMMEND);
			// instanceof is also false for null, so a missing value or one of another type leaves
			// the default in place.
			if (ud instanceof UpRecommendTripleData) {
				recommendData = (UpRecommendTripleData) ud;
			}
		}
	}

	private void initLayout() {
		FrameLayout mainLayout = (FrameLayout) contentView.findViewById(R.id.main_layout);

		// Created with the host activity as its context, which is available because onCreateView
		// runs while the fragment is attached.
		layout = new CloudSecRecommLayout(getActivity(), recommendData);
		mainLayout.addView(layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
