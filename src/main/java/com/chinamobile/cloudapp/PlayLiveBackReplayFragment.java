package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

/**
 * 直播回听: today's program schedule of the station being played (ProgramListAdapter: live,
 * replay, booking and error report of each program), under the title and name of the play page.
 */
public class PlayLiveBackReplayFragment extends PlayPageListFragment {

	private ProgramListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (adapter == null) {
			adapter = new ProgramListAdapter(getActivity(), null, this);
			listView.setAdapter(adapter);
		}
		return view;
	}

	/** shows today's schedule of the playing station, with the program on air in view */
	@Override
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
}
