package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.BaseFragment;

/**
 * 直播回听: today's program schedule of the station being played (ProgramListAdapter: live,
 * replay, booking and error report of each program), under the title and name of the play page.
 */
public class PlayLiveBackReplayFragment extends BaseFragment {

	private LinearLayout rootView;
	private TextView titleView;
	private TextView albumView;
	private ListView listView;
	private ProgramListAdapter adapter;
	private String title = "";
	private String albumName = "";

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
			adapter = new ProgramListAdapter(getActivity(), null, this);
			listView.setAdapter(adapter);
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

	/** shows today's schedule of the playing station, with the program on air in view */
	public void refreshList() {
		if (adapter == null) {
			return;
		}
		RadioProgramSchedulePage schedulePage = PlayerManager.getInstance().getProgramSchedulePage(0);
		if (schedulePage != null && schedulePage.mData != null && schedulePage.mData.size() > 0) {
			RadioDetailsPageData page = schedulePage.mData.get(0);
			adapter.setDetailsPage(page);
			adapter.setPrograms(page.program, 0);
			adapter.notifyDataSetChanged();
			listView.setSelection(CommUtils.getCurProgramIndex(schedulePage.getProgramList()));
		} else {
			adapter.notifyDataSetChanged();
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
