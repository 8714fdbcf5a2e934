package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.cloudapp.lib.BaseFragment;

/**
 * A list page of the play page: its list under the title and album name of the play page, shown
 * again (refreshList) each time the page resumes.
 */
public abstract class PlayPageListFragment extends BaseFragment {

	private LinearLayout rootView;
	private TextView titleView;
	private TextView albumView;
	protected ListView listView;
	private String title = "";
	private String albumName = "";

	public abstract void refreshList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = new LinearLayout(getActivity());
			rootView.setOrientation(LinearLayout.VERTICAL);
			titleView = new TextView(getActivity());
			titleView.setGravity(Gravity.CENTER);
			albumView = new TextView(getActivity());
			albumView.setGravity(Gravity.CENTER);
			listView = new ListView(getActivity());
			rootView.addView(titleView);
			rootView.addView(albumView);
			rootView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			titleView.setText(title);
			albumView.setText(albumName);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	public void setTitleText(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setAlbumName(String name) {
		this.albumName = name;
		if (albumView != null) {
			albumView.setText(name);
		}
	}
}
