package com.chinamobile.cloudapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.SecRecomm2Layout;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * 二级推荐页: shows the recommendation page of one recommend triple request (set with setData)
 * as a SecRecomm2Layout. Pausing and resuming the fragment pauses and resumes the page's banner.
 */
public class SecRecommendFragment extends Fragment {

	private UpRecommendTripleData data;
	private SecRecomm2Layout recommLayout;

	public void setData(UpRecommendTripleData data) {
		this.data = data;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (recommLayout == null) {
			recommLayout = new SecRecomm2Layout((BaseFragmentActivity) getActivity(), data);
		}
		ViewGroup parent = (ViewGroup) recommLayout.getParent();
		if (parent != null) {
			parent.removeView(recommLayout);
		}
		return recommLayout;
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

	/** drops the page and its list data */
	public void release() {
		if (recommLayout != null) {
			recommLayout.clearList();
			recommLayout.clearAll();
			recommLayout = null;
		}
	}
}
