package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.BaseListData;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.BaseFragment;

/**
 * 播放列表: the play page's list of the chapters being played (the player's current list, shown
 * by PlayChapterAdapter, which plays or downloads a tapped chapter), under the title and album
 * name of the play page.
 */
public class PlayListFragment extends BaseFragment {

	private LinearLayout rootView;
	private TextView titleView;
	private TextView albumView;
	private ListView listView;
	private PlayChapterAdapter adapter;
	private String title = "";
	private String albumName = "";
	private boolean pageSelected = false;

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

	/** shows the player's current list again, with the playing chapter in view */
	public void refreshList() {
		BaseListData listData = PlayerManager.getInstance().getPlayList();
		// nothing is listed until the player has a list
		if (listView == null || listData == null) {
			return;
		}
		if (adapter == null) {
			adapter = new PlayChapterAdapter(getActivity(), listData);
			listView.setAdapter(adapter);
		}
		adapter.setListData(listData);
		adapter.notifyDataSetChanged();
		if (listData != null && listData.playIndex >= 0 && listData.playIndex < adapter.getCount()) {
			listView.setSelection(listData.playIndex);
		}
	}

	/** the list page of the play page was selected (true) or left (false) */
	public void setPageSelected(boolean selected) {
		pageSelected = selected;
		if (pageSelected) {
			refreshList();
		}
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
